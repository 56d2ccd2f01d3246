/*
 * Exercises the ESBMessage layer: wrapping an XQMessage and rendering it as ESBEvent XML, building
 * messages from ESBEvent text, the part-level XPath and XSLT calls, the named message set of one
 * invocation, and the command-line check in ESBMessageConfigFactory.main. HostRun.message is
 * called with content id, content type and content in threes, and HostRun.service runs a lambda
 * with a service context on a message. flat removes whitespace between tags so that assertions
 * ignore indentation. runMain captures System.err around main and restores it afterwards.
 */
package com.bradetec.sts.esbMessage;

import static org.junit.jupiter.api.Assertions.*;

import com.bradetec.sts.esbMessage.config.ESBMessageConfigFactory;
import com.bradetec.sts.esbMessage.config.ESBMessagesConfig;
import com.bradetec.sts.esbMessage.config.ESBMessagesConfigFactory;
import com.bradetec.sts.esbMessage.impl.ESBMessagePartFactory;
import com.bradetec.sts.esbMessage.impl.ESBMessagePartsFactory;
import com.bradetec.sts.messageManager.MessageFactory;
import com.bradetec.sts.messageManager.MessageDefinition.MessageDefinitionFactory;
import com.bradetec.sts.xqMessage.transformation.XQMessageTransformation;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.host.HostFactory;
import com.bradetec.xq.host.HostMessage;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Iterator;
import java.util.Properties;

import javax.xml.namespace.NamespaceContext;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ESBMessageJobsTest
{
	/**
	 * ORDER has id 7 and the two items a and b, behind an XML declaration.
	 */
	static final String ORDER = "<?xml version=\"1.0\"?><order><id>7</id><item>a</item><item>b</item></order>";

	/**
	 * EVENT holds JMSType in JMSProperties, a Count int property and an Urgent boolean property,
	 * part 0 with an explicit PartIndex and the part property source=web, and part 1 customer
	 * without a PartIndex.
	 */
	static final String EVENT = "<ESBEvent>"
		+ "<JMSProperties><Property name=\"JMSType\" type=\"string\">order</Property></JMSProperties>"
		+ "<MessageProperties><Property name=\"Count\" type=\"int\">3</Property>"
		+ "<Property name=\"Urgent\" type=\"boolean\">true</Property></MessageProperties>"
		+ "<Parts><Part><PartIndex>0</PartIndex><ContentType>text/xml</ContentType><ContentID>order</ContentID>"
		+ "<PartProperties><PartProperty name=\"source\">web</PartProperty></PartProperties>"
		+ "<Contents><order><id>7</id></order></Contents></Part>"
		+ "<Part><ContentType>text/xml</ContentType><ContentID>customer</ContentID><Contents><customer/></Contents></Part>"
		+ "</Parts></ESBEvent>";

	/** Wrap an XQMessage and render it as ESBEvent XML; delete and look up parts. */
	@Test
	public void wrapsMessageAndRendersXML() throws Exception
	{
		// Part 0 is order and part 1 is note.
		XQMessage xq = HostRun.message("order", "text/xml", ORDER, "note", "text/plain", "first line\nsecond line");
		// JMSType is rendered under JMSProperties while Count goes under MessageProperties; the
		// assertions below check that split.
		xq.setStringHeader("JMSType", "order");
		xq.setIntHeader("Count", 3);
		ESBMessage message = ESBMessageFactory.create(xq);

		String xml = flat(message.asXML());
		assertTrue(xml.contains("<JMSProperties><Property name=\"JMSType\" type=\"string\">order</Property></JMSProperties>"), xml);
		assertTrue(xml.contains("<MessageProperties><Property name=\"Count\" type=\"int\">3</Property></MessageProperties>"), xml);
		assertTrue(xml.contains("<ContentID>order</ContentID><Contents><order><id>7</id>"), xml);
		// A text/plain part is rendered as one numbered Line element per line, counting from 1.
		assertTrue(xml.contains("<Line lineNumber=\"1\">first line</Line><Line lineNumber=\"2\">second line</Line>"), xml);

		assertTrue(message.doesPartExist("note") && message.doesPartExist(1));
		// Deletes act on the wrapped XQMessage, and afterwards only index 0 remains, so index 1 no
		// longer exists.
		message.deletePart("note");
		assertFalse(message.doesPartExist("note") || message.doesPartExist(1));
		assertEquals(1, xq.getPartCount());
		message.deletePart(0);
		assertEquals(0, xq.getPartCount());
		assertFalse(flat(message.asXML()).contains("<Part>"));
	}

	/** The part-level API acts on that part. */
	@Test
	public void partCallsActOnThatPart() throws Exception
	{
		// The order here is reversed, so the XML part sits at index 1.
		XQMessage xq = HostRun.message("note", "text/plain", "x", "order", "text/xml", ORDER);
		XQPart xqPart = xq.getPart(1);
		// A part wrapper is built from its message together with the XQPart it acts on.
		ESBMessagePart part = ESBMessagePartFactory.create(ESBMessageFactory.create(xq), xqPart);

		part.setProperty("source", "web");
		// setProperty writes straight into the XQPart's header.
		assertEquals("web", xqPart.getHeader().getValue("source"));
		assertTrue(part.doesPropertyExist("source"));
		assertEquals("order", part.getContentID());

		assertEquals("7", part.executeXPathString("/order/id"));
		assertTrue(part.executeXPathPredicate("count(/order/item) = 2"));
		// A predicate on a missing node gives false without an error.
		assertFalse(part.executeXPathPredicate("/order/missing"));
		assertEquals(2, part.executeXPathStatement("/order/item").getLength());
		// Passing null for both the namespace context and the default namespace behaves like the
		// plain call; item(1) is the second item, "b".
		assertEquals("b", part.executeXPathStatement("/order/item", null, null).item(1).getTextContent());
		// id lives in the default namespace urn:d. The third argument supplies that namespace,
		// which the expression addresses with an empty prefix as :id, while o is bound through the
		// NamespaceContext.
		XQPart namespaced = xq.createPart("<o:order xmlns:o=\"urn:o\"><id xmlns=\"urn:d\">8</id></o:order>", "text/xml");
		NamespaceContext prefixes = new NamespaceContext()
		{
			public String getNamespaceURI(String argPrefix) { return "o".equals(argPrefix) ? "urn:o" : null; }
			public String getPrefix(String argURI) { return null; }
			public Iterator getPrefixes(String argURI) { return null; }
		};
		ESBMessagePart other = ESBMessagePartFactory.create(ESBMessageFactory.create(xq), namespaced);
		assertEquals("8", other.executeXPathStatement("/o:order/:id", prefixes, "urn:d").item(0).getTextContent());
		assertTrue(other.executeXPathPredicate("/o:order", prefixes));
		// An unprefixed /order does not match the namespaced o:order.
		assertFalse(other.executeXPathPredicate("/order"));

		String xslt = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:param name=\"prefix\"/>"
			+ "<xsl:template match=\"/\"><xsl:value-of select=\"concat($prefix, /order/id)\"/></xsl:template></xsl:stylesheet>";
		Properties parameters = new Properties();
		parameters.setProperty("prefix", "id=");
		// The prefix parameter gives "id=" joined to the id 7.
		assertEquals("id=7", part.executeXSLT(xslt, parameters));
		String copy = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:template match=\"/\"><xsl:copy-of select=\"/order/id\"/></xsl:template></xsl:stylesheet>";
		// The third argument sets the output encoding, which shows up in the XML declaration of
		// the copy-of result.
		assertTrue(part.executeXSLT(copy, null, "ISO-8859-1").startsWith("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>"));
	}

	/** Build a message from ESBEvent XML, and a multi-message config from ESBEvents XML. */
	@Test
	public void buildsMessageFromXML() throws Exception
	{
		// The anonymous factory subclass records the XQMessage it creates in a one-element array,
		// which the inner class can write to.
		final XQMessage[] created = new XQMessage[1];
		HostFactory factory = new HostFactory()
		{
			public XQMessage createMessage()
			{
				created[0] = super.createMessage();
				return created[0];
			}
		};
		ESBMessage message = ESBMessageFactory.create(factory, EVENT);
		XQMessage xq = created[0];

		assertEquals("order", xq.getHeaderValue("JMSType"));
		// Property types are honoured: int gives an Integer header and boolean gives a Boolean.
		assertEquals(Integer.valueOf(3), xq.getHeaderValue("Count"));
		assertEquals(Boolean.TRUE, xq.getHeaderValue("Urgent"));
		assertEquals(2, xq.getPartCount());
		assertEquals("order", xq.getPart(0).getContentId());
		assertEquals("text/xml", xq.getPart(0).getContentType());
		// Only the tail of the content is checked.
		assertTrue(((String)xq.getPart(0).getContent()).endsWith("<order><id>7</id></order>"));
		assertEquals("web", xq.getPart(0).getHeader().getValue("source"));
		assertEquals("customer", xq.getPart(1).getContentId());
		assertTrue(message.doesPartExist("customer"));
		assertTrue(flat(message.asXML()).contains("<Property name=\"Count\" type=\"int\">3</Property>"));

		// The second ESBEvent is empty, so the config holds two messages and the second has zero
		// parts.
		ESBMessagesConfig configs = ESBMessagesConfigFactory.create("<ESBEvents>" + EVENT + "<ESBEvent/></ESBEvents>");
		assertEquals(2, configs.numberOfMessages());
		assertEquals(2, configs.get(0).getMessageParts().getNumberOfParts());
		assertEquals("customer", configs.get(0).getMessageParts().getPart(1).getContentID());
		assertEquals(0, configs.get(1).getMessageParts().getNumberOfParts());
	}

	/** The named message set of one invocation. */
	@Test
	public void namedMessageSetOfAnInvocation() throws Exception
	{
		HostRun.service(HostRun.message("order", "text/xml", ORDER), context -> {
			// The incoming message becomes the original message, and the default response is that
			// same object.
			ESBMessages messages = new ESBMessagesFactory(context).create(context.getNextIncoming().getMessage());
			ESBMessage original = messages.getOriginalMessage();
			assertTrue(original.doesPartExist("order"));
			assertSame(original, messages.getDefaultResponse());

			// createMessage registers a new, empty message under the name.
			ESBMessage reply = messages.createMessage("reply");
			assertSame(reply, messages.getMessage("reply"));
			assertFalse(reply.doesPartExist(0));

			// A reference returns the same object under a new name; a copy is a new object with
			// equal XML whose parts change independently.
			assertSame(original, messages.createReferenceToMessage("ref", ESBMessages.ORIGINAL_MESSAGE_NAME));
			assertSame(original, messages.getMessage("ref"));

			ESBMessage copy = messages.createCopyOfMessage("copy", ESBMessages.ORIGINAL_MESSAGE_NAME);
			assertNotSame(original, copy);
			assertSame(copy, messages.getMessage("copy"));
			assertEquals(original.asXML(), copy.asXML());
			copy.deletePart("order");
			assertTrue(original.doesPartExist("order"));

			String xslt = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
				+ "<xsl:template match=\"/\"><ESBEvent><Parts><Part><ContentType>text/xml</ContentType><ContentID>id</ContentID>"
				+ "<Contents><xsl:copy-of select=\"//Contents/order/id\"/></Contents></Part></Parts></ESBEvent></xsl:template></xsl:stylesheet>";
			// The stylesheet runs on the original's ESBEvent XML, and its output, an ESBEvent with
			// one part id holding <id>7</id>, becomes the new message.
			ESBMessage transformed = messages.createCopyOfMessageByXSLT("ids", ESBMessages.ORIGINAL_MESSAGE_NAME, xslt);
			assertSame(transformed, messages.getMessage("ids"));
			assertTrue(transformed.doesPartExist("id") && !transformed.doesPartExist(1));
			assertTrue(flat(transformed.asXML()).contains("<ContentID>id</ContentID><Contents><id>7</id></Contents>"), transformed.asXML());
		});
	}

	/** The main parses the file named on the command line and prints an error for a bad one. */
	@Test
	public void checksAnESBEventFile(@TempDir Path argDir) throws Exception
	{
		Path good = Files.writeString(argDir.resolve("good.xml"), EVENT);
		Path bad = Files.writeString(argDir.resolve("bad.xml"), "<ESBEvent><MessageProperties><Property type=\"int\">1</Property></MessageProperties></ESBEvent>");
		// A valid file prints nothing to stderr; a property without a name reports the missing
		// attribute; a missing file reports FileNotFoundException.
		assertEquals("", runMain(good.toString()));
		assertTrue(runMain(bad.toString()).contains("required attribute: 'name'"));
		assertTrue(runMain(argDir.resolve("none.xml").toString()).contains("FileNotFoundException"));
	}

	/** Missing parts: lookups say false, deleting one out of range or copying a missing message fails. */
	@Test
	public void missingPartsAndMessages() throws Exception
	{
		ESBMessage message = ESBMessageFactory.create(HostRun.message("order", "text/xml", ORDER));
		assertFalse(message.doesPartExist("none"));
		// An index of -1 reads as false without an error, and deleting index 3 of a one-part
		// message throws and leaves part 0 in place.
		assertFalse(message.doesPartExist(-1));
		assertThrows(ESBMessageException.class, () -> message.deletePart(3));
		assertTrue(message.doesPartExist(0));

		HostRun.service(HostRun.message(), context -> {
			ESBMessages messages = new ESBMessagesFactory(context).create(context.getNextIncoming().getMessage());
			// An unknown name reads as null; copying from a missing message throws and leaves the
			// target name unregistered.
			assertNull(messages.getMessage("none"));
			assertThrows(XQServiceException.class, () -> messages.createCopyOfMessage("copy", "none"));
			assertThrows(XQServiceException.class, () -> messages.createCopyOfMessageByXSLT("copy", "none", "<x/>"));
			assertFalse(messages.doesMessageExist("copy"));
		});
	}

	/** A message name can be created only once: the second createMessage returns null and keeps the first. */
	@Test
	public void duplicateMessageName() throws Exception
	{
		HostRun.service(HostRun.message(), context -> {
			ESBMessages messages = new ESBMessagesFactory(context).create(context.getNextIncoming().getMessage());
			ESBMessage first = messages.createMessage("reply");
			assertNotNull(first);
			// A repeated name returns null, and the original message's reserved name is refused
			// the same way.
			assertNull(messages.createMessage("reply"));
			assertNull(messages.createMessage(ESBMessages.ORIGINAL_MESSAGE_NAME));
			assertSame(first, messages.getMessage("reply"));
		});
	}

	/** Bad ESBEvent documents are reported as ESBMessageException, and a failing part as well. */
	@Test
	public void badDocumentsAndParts() throws Exception
	{
		HostFactory factory = new HostFactory();
		// Cases covered: unclosed XML, a property without a name, a non-int value and a non-int
		// PartIndex, each of which gives ESBMessageException.
		assertThrows(ESBMessageException.class, () -> ESBMessageFactory.create(factory, "<ESBEvent><Parts>"));
		assertThrows(ESBMessageException.class, () -> ESBMessageFactory.create(factory,
			"<ESBEvent><MessageProperties><Property type=\"int\">1</Property></MessageProperties></ESBEvent>"));
		assertThrows(ESBMessageException.class, () -> ESBMessageFactory.create(factory,
			"<ESBEvent><MessageProperties><Property name=\"n\" type=\"int\">x</Property></MessageProperties></ESBEvent>"));
		assertThrows(ESBMessageException.class, () -> ESBMessageConfigFactory.create("<ESBEvent><Parts><Part><PartIndex>one</PartIndex></Part></Parts></ESBEvent>"));

		// A message whose getPart returns null even though a part was added, so the count is 1 but
		// the lookup fails; building the parts from it must throw.
		HostMessage noParts = new HostMessage()
		{
			public XQPart getPart(int argIndex)
			{
				return null;
			}
		};
		noParts.addPart(noParts.createPart("x", "text/plain"));
		assertThrows(ESBMessageException.class, () -> ESBMessagePartsFactory.create(noParts, null));
	}

	/** A header holding & is written by both ESBEvent writers as XML that reads back. */
	@Test
	public void headerWithAmpersandReadsBack() throws Exception
	{
		// Both writers must escape & so that reading the XML back gives "Acme & Sons".
		XQMessage xq = HostRun.message("order", "text/xml", ORDER);
		xq.setStringHeader("Customer", "Acme & Sons");
		HostRun.service(xq, context -> {
			String xml = ESBMessageFactory.create(xq).asXML();
			assertEquals(flat(xml), flat(ESBMessageFactory.create(new HostFactory(), xml).asXML()));
			assertEquals("Acme & Sons", XQMessageTransformation.create(context, context.getIncomingAsXML(null), false).getHeaderValue("Customer"));
		});
	}

	/** A Contents element holding only text gives a part with that text, in each reader. */
	@Test
	public void textContentsPart() throws Exception
	{
		// Contents that hold only text; ESBMessageFactory renders it as Document and Line
		// elements, while both other readers give the plain text back.
		String text = "<ESBEvent><JMSProperties/><MessageProperties/><Parts><Part><ContentType>text/plain</ContentType>"
			+ "<ContentID>note</ContentID><Contents>just some text</Contents></Part></Parts></ESBEvent>";
		assertTrue(flat(ESBMessageFactory.create(new HostFactory(), text).asXML()).contains("<Contents><Document><Line lineNumber=\"1\">just some text</Line>"));
		HostRun.service(HostRun.message(), context -> {
			assertEquals("just some text", XQMessageTransformation.create(context, text, false).getPart(0).getContent());
			assertEquals("just some text", MessageFactory.createMessage(context, MessageDefinitionFactory.create(text)).getPart(0).getContent());
		});
	}

	/** A copy, copy by XSLT or reference onto a name that exists returns null and keeps the message. */
	@Test
	public void copyOntoExistingName() throws Exception
	{
		HostRun.service(HostRun.message("order", "text/xml", ORDER), context -> {
			ESBMessages messages = new ESBMessagesFactory(context).create(context.getNextIncoming().getMessage());
			ESBMessage original = messages.getOriginalMessage();
			messages.createMessage("reply");
			// The first argument is the new name and the second the source. ORIGINAL_MESSAGE_NAME
			// already exists, so each call returns null and the original stays.
			assertNull(messages.createCopyOfMessage(ESBMessages.ORIGINAL_MESSAGE_NAME, "reply"));
			assertNull(messages.createCopyOfMessageByXSLT(ESBMessages.ORIGINAL_MESSAGE_NAME, "reply", "<x/>"));
			assertNull(messages.createReferenceToMessage(ESBMessages.ORIGINAL_MESSAGE_NAME, "reply"));
			assertSame(original, messages.getOriginalMessage());
		});
	}

	/** A document that is not an ESBEvent is an error. */
	@Test
	public void checkRejectsOtherDocuments(@TempDir Path argDir) throws Exception
	{
		Path order = Files.writeString(argDir.resolve("order.xml"), "<order id=\"1\"/>");
		Path events = Files.writeString(argDir.resolve("events.xml"), "<ESBEvents>" + EVENT + "</ESBEvents>");
		// A root other than ESBEvent reports that the element could not be found, and an ESBEvents
		// root fails with a cast error.
		assertTrue(runMain(order.toString()).contains("'order' could not be found"));
		assertTrue(runMain(events.toString()).contains("ESBEvents cannot be cast"));
	}

	private static String flat(String argXML)
	{
		// Only whitespace between tags is removed; text inside elements is kept.
		return argXML.replaceAll(">\\s+<", "><");
	}

	private static String runMain(String argFile) throws Exception
	{
		// stderr is restored in finally even when main throws, so later tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		System.setErr(new PrintStream(buffer, true));
		try
		{
			ESBMessageConfigFactory.main(new String[] { argFile });
		}
		finally
		{
			System.setErr(err);
		}
		return buffer.toString();
	}
}
