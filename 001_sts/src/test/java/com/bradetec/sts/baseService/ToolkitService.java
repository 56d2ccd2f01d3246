/*
 * Runs the InvocationContext toolkit inside one service call and stores each result as a string
 * header on the incoming message, then forwards that message as its outgoing message;
 * InvocationContextToolkitTest reads the headers back from the runner output. The constructor
 * declares four parameters, which the run fills from a properties file. The user attribute and the
 * variable are added before they are read back, and the reply-to address is set before the message
 * is forwarded.
 */
package com.bradetec.sts.baseService;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.util.Properties;

/**
 * Service code that uses the InvocationContext toolkit on a message with the parts order.xml,
 * bad.xml and note.txt, and sends the message on with each result as a header.
 * Parameters: Schema (URL of the order schema), Stylesheet (stylesheet text), File (URL of a file).
 */
public class ToolkitService extends BaseServiceImpl {

	/**
	 * The seven arrays line up by index: Count is an Integer with the default "1", and Stylesheet
	 * has the type stringFile.
	 */
	public ToolkitService() throws XQServiceException {
		super(new String[] { "Schema", "Stylesheet", "File", "Count" },
			new String[] { "schema", "stylesheet", "file", "count" },
			new String[] { "The order schema URL", "The stylesheet", "A file URL", "A number" },
			new boolean[] { true, true, true, true },
			new boolean[] { true, true, true, true },
			new String[] { "String", "stringFile", "String", "Integer" },
			new String[] { "", "", "", "1" });
	}

	public void service(InvocationContext argContext) throws XQServiceException {
		XQMessage message = argContext.getNextIncoming().getMessage();
		// parts by name and index
		message.setStringHeader("partByName", argContext.getMessagePartAsString("note.txt").trim());
		// Index 1 is the second part (bad.xml in the test), and -1 selects the last part
		// (note.txt).
		message.setStringHeader("partByIndex", argContext.getPart(1).getContentId());
		message.setStringHeader("lastPart", argContext.getPart(-1).getContentId());
		// Two booleans are joined with "/" so that one header records both; index 5 is past the
		// three parts and gives false.
		message.setStringHeader("partPresent", argContext.isPartPresent("bad.xml") + "/" + argContext.isPartPresent(5));
		// parameters
		message.setStringHeader("count", Integer.toString(argContext.getIntParameter("Count") + 1));
		// system and user attributes
		message.setStringHeader("faultAddress", argContext.getAttributeValue("FaultAddress") + "/" + argContext.getAttributeValue("FaultAddressType"));
		// Hostname, InitTime, InvokeTime and GUID are system attributes; the test only checks
		// their form.
		message.setStringHeader("hostname", argContext.getAttributeValue("Hostname"));
		message.setStringHeader("initTime", argContext.getAttributeValue("InitTime"));
		message.setStringHeader("invokeTime", argContext.getAttributeValue("InvokeTime"));
		message.setStringHeader("guid", argContext.getAttributeValue("GUID"));
		// A second addAttribute with the same name throws, so this runs once per call.
		argContext.addAttribute("colour", "red");
		message.setStringHeader("userAttribute", argContext.getAttributeValue("colour"));
		// variables
		argContext.addVariable("total", Integer.valueOf(42));
		// getVariable returns the Integer 42, which is concatenated as "42"; "other" was never
		// added, so isVariableSet gives false.
		message.setStringHeader("variable", argContext.getVariable("total") + "/" + argContext.isVariableSet("other"));
		// XPath on a part and on the whole message
		message.setStringHeader("xpathPredicate", argContext.executeXPathPredicate("/order/@id = '7'", "order.xml")
			+ "/" + argContext.executeXPathPredicate("/order/@id = '8'", 0));
		// XPath positions start at 1, so item[2] is "ink".
		message.setStringHeader("xpathString", argContext.executeXPathString("/order/item[2]", "order.xml"));
		// Selecting part 0 by index reaches order.xml, the same part as selecting it by name.
		message.setStringHeader("xpathNodes", Integer.toString(argContext.executeXPathStatement("/order/item", 0).getLength()));
		// Without a part argument the expression runs on the whole message, which has three Part
		// elements here.
		message.setStringHeader("messagePredicate", Boolean.toString(argContext.executeXPathPredicate("count(/ESBEvent/Parts/Part) = 3")));
		// Reads the Priority message property that the runner set from its command-line argument.
		message.setStringHeader("messageString", argContext.executeXPathString("/ESBEvent/MessageProperties/Property[@name = 'Priority']"));
		// SAX-path predicate
		message.setStringHeader("saxPredicate", argContext.executeSAXPathPredicate("/order/item = 'ink'", "order.xml")
			+ "/" + argContext.executeSAXPathPredicate("/order/item = 'cup'", 0));
		// XSLT with parameters
		Properties stylesheetParameters = new Properties();
		// Becomes the stylesheet's who parameter, which gives "Ann ordered 2".
		stylesheetParameters.setProperty("who", "Ann");
		message.setStringHeader("xslt", argContext.executeXSLT(argContext.getStringParameter("Stylesheet"), stylesheetParameters, "order.xml"));
		// XSD validation
		message.setStringHeader("valid", argContext.validateSchema(argContext.getStringParameter("Schema"), "order.xml")
			+ "/" + argContext.validateSchema(argContext.getStringParameter("Schema"), 1));
		// a file from sonicfs:
		message.setStringHeader("file", argContext.getFileFromDS(argContext.getStringParameter("File")).trim());
		// log
		argContext.log(1, "toolkit service ran");
		// addresses
		message.setReplyTo(argContext.createAddress("ESBService", "dev.Reply"));
		// The test expects the header "null" here, meaning createAddress returned null for the
		// "Queue" type; String.valueOf turns that into text.
		message.setStringHeader("badAddressType", String.valueOf(argContext.createAddress("Queue", "dev.Reply")));

		// Forwards the same message, now carrying every header, as the outgoing message.
		argContext.addOutgoing(argContext.getNextIncoming());
	}

	/**
	 * Fixed metadata; the lookup name "toolkit" and version 1.0 are not checked by the tests
	 * shown.
	 */
	public String getName() throws XQServiceException {
		return "Toolkit";
	}

	public String getDescription() throws XQServiceException {
		return "Uses the invocation context toolkit";
	}

	public String[] getRequiredJarFiles() throws XQServiceException {
		return new String[0];
	}

	public int getBuildNumber() throws XQServiceException {
		return 1;
	}

	public String[] getLookupList() throws XQServiceException {
		return new String[] { "toolkit" };
	}

	public int getMajorVersion() throws XQServiceException {
		return 1;
	}

	public int getMinorVersion() throws XQServiceException {
		return 0;
	}
}
