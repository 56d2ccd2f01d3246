/*
 * Tests that MessageFactory builds a new message from a MessageDefinition parsed from ESBEvent
 * XML. The tests run inside a service hosted by HostRun, so a real InvocationContext is available.
 * A definition gives JMS properties, typed message properties and indexed parts. The tests check
 * the resulting headers, part order and contents, that the incoming message is left as it was, and
 * which inputs must raise MessageManagerException.
 */
package com.bradetec.sts.messageManager;

import static org.junit.jupiter.api.Assertions.*;

import com.bradetec.sts.esbMessage.HostRun;
import com.bradetec.sts.messageManager.MessageDefinition.MessageDefinition;
import com.bradetec.sts.messageManager.MessageDefinition.MessageDefinitionFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import org.junit.jupiter.api.Test;

public class MessageManagerJobsTest
{
	/**
	 * Holds one JMS property (a correlation id), one int message property and two text/xml parts
	 * with indexes 0 and 1; the assertions look the parts up by their content ids "order" and
	 * "customer".
	 */
	static final String DEFINITION = "<ESBEvent>"
		+ "<JMSProperties><Property name=\"JMSCorrelationID\" type=\"string\">c-1</Property></JMSProperties>"
		+ "<MessageProperties><Property name=\"Count\" type=\"int\">3</Property></MessageProperties>"
		+ "<Parts><Part><PartIndex>0</PartIndex><ContentType>text/xml</ContentType><ContentID>order</ContentID>"
		+ "<Contents><order/></Contents></Part>"
		+ "<Part><PartIndex>1</PartIndex><ContentType>text/xml</ContentType><ContentID>customer</ContentID>"
		+ "<Contents><customer/></Contents></Part></Parts></ESBEvent>";

	/** A new message with the defined JMS headers, other headers and parts. */
	@Test
	public void createsMessageFromDefinition() throws Exception
	{
		// The incoming message gets exactly one part so that the last assertion can show
		// createMessage neither reused this message nor added parts to it.
		final XQMessage incoming = HostRun.message("in", "text/plain", "x");
		// AssertionError is an Error, not an Exception, so HostRun's catch never wraps a failed
		// assertion; it reaches JUnit unchanged.
		HostRun.service(incoming, context -> {
			MessageDefinition definition = MessageDefinitionFactory.create(DEFINITION);
			// The lookup goes by ContentID, and the index checked next comes from the PartIndex
			// element, here 1.
			assertEquals("customer", definition.getMessageParts().getDefinition("customer").getContentID());
			assertEquals(1, definition.getMessageParts().getDefinition("customer").getIndex());

			XQMessage message = MessageFactory.createMessage(context, definition);
			assertNotSame(incoming, message);
			assertEquals("c-1", message.getHeaderValue("JMSCorrelationID"));
			// The type attribute "int" turns the text 3 into an Integer header, not the string
			// "3".
			assertEquals(Integer.valueOf(3), message.getHeaderValue("Count"));
			assertEquals(2, message.getPartCount());
			assertEquals("order", message.getPart(0).getContentId());
			assertEquals("customer", message.getPart(1).getContentId());
			assertEquals("text/xml", message.getPart(1).getContentType());
			// The check uses endsWith rather than equals, so it holds whatever the stored content
			// carries before the element.
			assertTrue(((String)message.getPart(1).getContent()).endsWith("<customer/>"));
			// Still one part: the parts of the definition went only to the new message.
			assertEquals(1, incoming.getPartCount());
		});
	}

	/** Each property type gives a header of that type; an unknown type or a bad value is an error. */
	@Test
	public void propertyTypes() throws Exception
	{
		// An empty message serves as the incoming one; only the context is needed here.
		HostRun.service(HostRun.message(), context -> {
			// Nine properties, one per supported type name; both "int" and "Integer" must give an
			// Integer.
			XQMessage message = MessageFactory.createMessage(context, MessageDefinitionFactory.create("<ESBEvent><MessageProperties>"
				+ property("b", "boolean", "true") + property("y", "byte", "8") + property("d", "double", "1.5")
				+ property("f", "float", "2.5") + property("i", "int", "4") + property("n", "Integer", "5")
				+ property("l", "long", "6") + property("s", "short", "7") + property("t", "String", "text")
				+ "</MessageProperties></ESBEvent>"));
			assertEquals(Boolean.TRUE, message.getHeaderValue("b"));
			assertEquals(Byte.valueOf((byte)8), message.getHeaderValue("y"));
			assertEquals(Double.valueOf(1.5), message.getHeaderValue("d"));
			assertEquals(Float.valueOf(2.5f), message.getHeaderValue("f"));
			assertEquals(Integer.valueOf(4), message.getHeaderValue("i"));
			assertEquals(Integer.valueOf(5), message.getHeaderValue("n"));
			assertEquals(Long.valueOf(6), message.getHeaderValue("l"));
			assertEquals(Short.valueOf((short)7), message.getHeaderValue("s"));
			assertEquals("text", message.getHeaderValue("t"));
			// The definition has no Parts element, so the message has zero parts.
			assertEquals(0, message.getPartCount());

			// An unknown type name such as "Topic" must fail; the lambda covers both parsing and
			// building, so either step may throw.
			assertThrows(MessageManagerException.class, () -> MessageFactory.createMessage(context,
				MessageDefinitionFactory.create("<ESBEvent><MessageProperties>" + property("q", "Topic", "x") + "</MessageProperties></ESBEvent>")));
			// A value that cannot be read as the declared int type must fail as well, here on a
			// JMS property.
			assertThrows(MessageManagerException.class, () -> MessageFactory.createMessage(context,
				MessageDefinitionFactory.create("<ESBEvent><JMSProperties>" + property("JMSPriority", "int", "high") + "</JMSProperties></ESBEvent>")));
			// Unclosed XML must fail while the definition is parsed.
			assertThrows(MessageManagerException.class, () -> MessageDefinitionFactory.create("<ESBEvent><Parts>"));
		});
	}

	/**
	 * Builds one Property element; argValue is inserted as it is, so a value holding < or & would
	 * make the XML invalid.
	 */
	private static String property(String argName, String argType, String argValue)
	{
		return "<Property name=\"" + argName + "\" type=\"" + argType + "\">" + argValue + "</Property>";
	}
}
