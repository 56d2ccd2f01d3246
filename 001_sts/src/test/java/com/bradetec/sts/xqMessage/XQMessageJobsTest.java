/*
 * Tests XQMessageTransformation on ESBEvent XML inside a hosted service. create builds a separate
 * message, transform rewrites the incoming message in place, and createMultiMessages makes one
 * message per ESBEvent inside an ESBEvents element. The second test covers XQMessagesCollection,
 * which holds named XQMessages lists; duplicate, empty or unknown keys and null messages must
 * raise ESBServiceException.
 */
package com.bradetec.sts.xqMessage;

import static org.junit.jupiter.api.Assertions.*;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.esbMessage.HostRun;
import com.bradetec.sts.xqMessage.transformation.XQMessageTransformation;
import com.bradetec.xq.XQMessage;

import org.junit.jupiter.api.Test;

public class XQMessageJobsTest
{
	/**
	 * One part with a part-level property and two message properties. Here the type names are
	 * upper case (INT, STRING) and the part has no PartIndex, unlike the MessageManager definition
	 * format.
	 */
	static final String EVENT = "<ESBEvent><Parts>"
		+ "<Part><ContentType>text/xml</ContentType><ContentID>order</ContentID>"
		+ "<PartProperties><PartProperty name=\"source\">web</PartProperty></PartProperties>"
		+ "<Contents><order><id>7</id></order></Contents></Part></Parts>"
		+ "<MessageProperties><Property type=\"INT\" name=\"Count\">3</Property>"
		+ "<Property type=\"STRING\" name=\"Color\">red</Property></MessageProperties></ESBEvent>";

	/** Create, reformat and create several XQMessages from ESBEvent(s) XML. */
	@Test
	public void createsAndReformatsMessagesFromXML() throws Exception
	{
		final XQMessage incoming = HostRun.message("old", "text/plain", "old content");
		HostRun.service(incoming, context -> {
			// The new message must be a different object from the incoming one.
			XQMessage created = XQMessageTransformation.create(context, EVENT, false);
			assertNotSame(incoming, created);
			assertEquals(1, created.getPartCount());
			assertEquals("order", created.getPart(0).getContentId());
			assertEquals("text/xml", created.getPart(0).getContentType());
			assertTrue(((String)created.getPart(0).getContent()).endsWith("<order><id>7</id></order>"));
			// PartProperty elements become header values of the part, not of the message.
			assertEquals("web", created.getPart(0).getHeader().getValue("source"));
			assertEquals(Integer.valueOf(3), created.getHeaderValue("Count"));
			assertEquals("red", created.getHeaderValue("Color"));

			// transform returns nothing; the assertions that follow read the incoming message,
			// whose old single part has been replaced by the order part.
			XQMessageTransformation.transform(context, EVENT);
			assertEquals(1, incoming.getPartCount());
			assertEquals("order", incoming.getPart(0).getContentId());
			assertEquals("red", incoming.getHeaderValue("Color"));

			// The second ESBEvent is empty and still yields a message, with no parts.
			XQMessages messages = XQMessageTransformation.createMultiMessages(context, "<ESBEvents>" + EVENT + "<ESBEvent/></ESBEvents>", true);
			assertEquals(2, messages.count());
			assertEquals("order", messages.get(0).getPart(0).getContentId());
			assertEquals(0, messages.get(1).getPartCount());
			// The second event defines no properties, yet the test expects Color to be red. The
			// incoming message holds Color red after the transform above.
			assertEquals("red", messages.get(1).getHeaderValue("Color"));
		});
	}

	/** Keyed collections of XQMessages; keys are unique and must be given. */
	@Test
	public void keyedCollectionsOfMessages() throws Exception
	{
		// No hosted service here; each create() call gives a new, separate collection, as the last
		// assertion checks.
		XQMessagesCollection collections = XQMessagesCollectionFactory.create();
		XQMessages orders = collections.create("orders");
		XQMessage first = HostRun.message();
		orders.add(first);
		orders.add(HostRun.message());
		assertTrue(collections.doesCollectionExist("orders"));
		assertFalse(collections.doesCollectionExist("other"));
		assertEquals(2, collections.get("orders").count());
		// assertSame shows the list holds the very object that was added.
		assertSame(first, collections.get("orders").get(0));

		// Keys must be unique and non-empty, get fails on an unknown key instead of returning
		// null, and add rejects null.
		assertThrows(ESBServiceException.class, () -> collections.create("orders"));
		assertThrows(ESBServiceException.class, () -> collections.create(""));
		assertThrows(ESBServiceException.class, () -> collections.get("other"));
		assertThrows(ESBServiceException.class, () -> orders.add(null));
		assertNotSame(collections, XQMessagesCollectionFactory.create());
	}
}
