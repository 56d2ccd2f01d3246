package com.bradetec.sts.baseService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetec.sts.baseService.impl.InvocationContextImpl;
import com.bradetec.sts.baseService.impl.LocalParametersFactory;
import com.bradetec.sts.baseService.impl.XSLTExpressionManager;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.host.HostFactory;
import com.bradetec.xq.host.HostLog;
import com.bradetec.xq.host.HostParameters;
import com.bradetec.xq.host.HostServiceContext;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.Transformer;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The InvocationContext toolkit as service code uses it, then its rules and error paths.
 */
class InvocationContextToolkitTest {

	/**
	 * ORDER has id 7 and the two items pen and ink, and several expectations rest on these values:
	 * xpathString = ink, xpathNodes = 2 and the stylesheet output "Ann ordered 2".
	 */
	static final String ORDER = "<order id=\"7\"><item>pen</item><item>ink</item></order>";
	/**
	 * The schema requires an int id attribute and allows only item children, so ORDER validates
	 * and bad.xml (a price child and no id) does not, which gives the header valid = true/false.
	 */
	static final String SCHEMA = "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element name=\"order\"><xs:complexType>"
		+ "<xs:sequence><xs:element name=\"item\" type=\"xs:string\" maxOccurs=\"unbounded\"/></xs:sequence>"
		+ "<xs:attribute name=\"id\" type=\"xs:int\" use=\"required\"/></xs:complexType></xs:element></xs:schema>";

	/**
	 * JUnit supplies a fresh temporary directory for each test, so files written by one test do
	 * not reach another.
	 */
	@TempDir
	Path dir_;

	@Test
	void serviceCodeUsesTheToolkitThroughTheRunner() throws Exception {
		Path root = Files.createDirectories(dir_.resolve("fs"));
		Files.createDirectories(root.resolve("Common"));
		Files.writeString(root.resolve("Common/order.xsd"), SCHEMA);
		Files.writeString(root.resolve("Common/greeting.txt"), "hello from sonicfs\n");
		System.setProperty("sonicfs.root", root.toString());
		// The stylesheet prints its who parameter followed by the number of items; with who=Ann
		// and two items it yields "Ann ordered 2".
		Files.writeString(dir_.resolve("greet.xsl"), "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
			+ "<xsl:output method=\"text\"/><xsl:param name=\"who\"/><xsl:template match=\"/\">"
			+ "<xsl:value-of select=\"concat($who, ' ordered ', count(/order/item))\"/></xsl:template></xsl:stylesheet>");
		// Stylesheet is given as @greet.xsl, and the expected xslt header shows that the service
		// receives the file's stylesheet text; Count=41 becomes the header count = 42 once the
		// service adds one.
		Path props = Files.writeString(dir_.resolve("toolkit.properties"),
			"Schema=sonicfs:///Common/order.xsd\nStylesheet=@greet.xsl\nFile=sonicfs:///Common/greeting.txt\nCount=41\n");
		// The files become parts in argument order: order.xml at 0, bad.xml at 1, note.txt at 2.
		// So getPart(1) is bad.xml and getPart(-1), the last part, is note.txt.
		Path order = Files.writeString(dir_.resolve("order.xml"), ORDER);
		Path bad = Files.writeString(dir_.resolve("bad.xml"), "<order><price/></order>");
		Path note = Files.writeString(dir_.resolve("note.txt"), "a note");

		// The Priority=high argument becomes a message property, which the service reads back
		// through the whole-message XPath as the header messageString = high.
		String out = BaseServiceJobsTest.runService(ToolkitService.class.getName(), props.toString(), "Priority=high",
			order.toString(), bad.toString(), note.toString());

		// Each entry is one printed header line. For example, partPresent = true/false because
		// bad.xml exists and index 5 does not; faultAddress ends with "/" because its address type
		// is empty; badAddressType = null because a "Queue" address is not created.
		String[] expected = { "partByName = a note", "partByIndex = bad.xml", "lastPart = note.txt", "partPresent = true/false",
			"count = 42", "faultAddress = dev.RME/", "userAttribute = red", "variable = 42/false", "xpathPredicate = true/false",
			"xpathString = ink", "xpathNodes = 2", "messagePredicate = true", "messageString = high", "saxPredicate = true/false",
			"xslt = Ann ordered 2", "valid = true/false", "file = hello from sonicfs", "log error: toolkit service ran",
			"reply-to = service dev.Reply", "badAddressType = null" };
		// The failure message includes the whole output, so a missing header can be found in it.
		for (int i = 0; i < expected.length; i++) {
			assertTrue(out.contains(expected[i]), expected[i] + " in\n" + out);
		}
		// The times vary from run to run, so only their ISO shape is checked, and initTime must
		// equal invokeTime within the one call.
		String isoTime = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}.*";
		assertTrue(header(out, "initTime").matches(isoTime), out);
		assertEquals(header(out, "initTime"), header(out, "invokeTime"));
		// A GUID is 36 characters of uppercase hex digits and dashes.
		assertTrue(header(out, "guid").matches("[0-9A-F-]{36}"), out);
		assertFalse(header(out, "hostname").isEmpty());
		// A throw from the service would show up as "Service exception" in the output.
		assertFalse(out.contains("Service exception"), out);
	}

	/**
	 * Matches a line of the form "header NAME = VALUE (String)". Because . does not cross a
	 * newline, the value stays within that one line, and the test fails if the header is missing.
	 */
	static String header(String argOut, String argName) {
		Matcher m = Pattern.compile("header " + argName + " = (.*) \\(String\\)").matcher(argOut);
		assertTrue(m.find(), argName + " in\n" + argOut);
		return m.group(1);
	}

	/** A context initialised on a message with the parts order.xml and note.txt. */
	static InvocationContext context() throws Exception {
		// Single-element arrays define one String parameter P, which gives a minimal definition
		// set; it is initialised from empty Properties.
		String[] one = { "P" };
		ParameterDefinitions definitions = ParameterDefinitionsFactory.create(new TypicalSampleService(), one, one, one,
			new boolean[] { true }, new boolean[] { true }, new String[] { "String" }, new String[] { "" });
		definitions.initializeParameters(new HostParameters(new Properties()));
		// The hostname passed to LocalParametersFactory is what the Hostname attribute later
		// returns.
		InvocationContext returnValue = new InvocationContextImpl(definitions, LocalParametersFactory.create("host-a", "127.0.0.1", 0));
		HostFactory factory = new HostFactory();
		XQMessage message = factory.createMessage();
		XQPart part = message.createPart(ORDER, "text/xml");
		part.setContentId("order.xml");
		message.addPart(part);
		// The second part is deliberately not XML, so that validation and XPath on it can be shown
		// to throw.
		part = message.createPart("not <xml", "text/plain");
		part.setContentId("note.txt");
		message.addPart(part);
		HostServiceContext serviceContext = new HostServiceContext(new HostParameters(new Properties()), factory, null, new HostLog(System.out), message);
		// initialize binds the context to the service context and its first incoming envelope;
		// every toolkit call below depends on this.
		returnValue.initialize(serviceContext, serviceContext.getNextIncoming());
		return returnValue;
	}

	@Test
	void hostnameComesFromTheLocalParameters() throws Exception {
		assertEquals("host-a", context().getAttributeValue("Hostname"));
	}

	@Test
	void startTimeIsWhenTheCallBegan() throws Exception {
		long before = System.currentTimeMillis();
		// The start time must fall between clock readings taken before and after the context is
		// created.
		long start = ((InvocationContextImpl) context()).getStartTime();
		assertTrue(start >= before && start <= System.currentTimeMillis(), Long.toString(start));
	}

	@Test
	void eachUseOfACachedStylesheetHasItsOwnParameters() throws Exception {
		String xsl = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\"><xsl:output method=\"text\"/>"
			+ "<xsl:param name=\"who\"/><xsl:template match=\"/\"><xsl:value-of select=\"$who\"/></xsl:template></xsl:stylesheet>";
		// getXSLT is called twice with the same text. Setting Bob on the second Transformer must
		// leave Ann on the first, so each call has to return its own Transformer even when the
		// stylesheet is cached.
		Transformer first = XSLTExpressionManager.getXSLT(xsl);
		first.setParameter("who", "Ann");
		XSLTExpressionManager.getXSLT(xsl).setParameter("who", "Bob");
		StringWriter out = new StringWriter();
		first.transform(new StreamSource(new StringReader(ORDER)), new StreamResult(out));
		assertEquals("Ann", out.toString());
	}

	@Test
	void unknownAndDuplicateAttributes() throws Exception {
		InvocationContext context = context();
		// An unknown attribute reads as null and does not throw. A second addAttribute with the
		// same name throws, and so does an empty name.
		assertNull(context.getAttributeValue("NoSuchAttribute"));
		assertFalse(context.doesAttributeExist("NoSuchAttribute"));
		context.addAttribute("colour", "red");
		assertThrows(XQServiceException.class, () -> context.addAttribute("colour", "blue"));
		assertThrows(XQServiceException.class, () -> context.getAttributeValue(""));
		// outside a process there is no tracking id to read
		assertThrows(XQServiceException.class, () -> context.getAttributeValue("TrackingID"));
	}

	@Test
	void nodeListOnTheWholeMessage() throws Exception {
		// The whole message is seen as an ESBEvent with one Part per message part, so the two
		// parts give 2 nodes.
		assertEquals(2, context().executeXPathStatement("/ESBEvent/Parts/Part").getLength());
	}

	@Test
	void missingPart() throws Exception {
		InvocationContext context = context();
		// Part lookups report absence with null or false, while string and XPath calls on a
		// missing part throw.
		assertNull(context.getPart("none.xml"));
		assertFalse(context.isPartPresent("none.xml"));
		assertThrows(XQServiceException.class, () -> context.getMessagePartAsString("none.xml"));
		assertThrows(XQServiceException.class, () -> context.executeXPathPredicate("/order", "none.xml"));
	}

	@Test
	void validationOfAPartThatIsNotXMLOrWithABrokenSchemaFails() throws Exception {
		InvocationContext context = context();
		Path schema = Files.writeString(dir_.resolve("order.xsd"), SCHEMA);
		Path broken = Files.writeString(dir_.resolve("broken.xsd"), "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"><xs:element");

		// A part that is not XML, or a schema that does not parse, makes validateSchema throw
		// instead of returning false.
		assertTrue(context.validateSchema(schema.toUri().toString(), "order.xml"));
		assertThrows(XQServiceException.class, () -> context.validateSchema(schema.toUri().toString(), "note.txt"));
		assertThrows(XQServiceException.class, () -> context.validateSchema(broken.toUri().toString(), 0));
	}

	@Test
	void saxPathAndXPathPredicatesAgree() throws Exception {
		InvocationContext context = context();
		// The predicates cover true, false, attribute existence, a missing node and a function;
		// each must give the same answer in both engines, both on a part and on the whole message.
		String[] predicates = { "/order/item = 'pen'", "count(//item) > 2", "/order/@id", "/order/missing", "string-length(/order/@id) = 1" };
		for (int i = 0; i < predicates.length; i++) {
			assertEquals(context.executeXPathPredicate(predicates[i], "order.xml"), context.executeSAXPathPredicate(predicates[i], "order.xml"), predicates[i]);
			assertEquals(context.executeXPathPredicate(predicates[i]), context.executeSAXPathPredicate(predicates[i]), predicates[i]);
		}
	}
}
