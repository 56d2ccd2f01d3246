/*
 * Tests the framework end to end. The container's ServiceRunner hosts a service named by its
 * class, given a properties file, a name=value argument and part files. The three generator tools
 * write the properties file, the service type XML and the synopsis for TestServiceImpl into a
 * temporary directory. Printed output is captured as UTF-8 and checked by substring, and XML is
 * compared with all whitespace removed, so its layout does not matter.
 */
package com.bradetec.sts.baseService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetec.sts.baseService.tools.GeneratePropertiesFile;
import com.bradetec.sts.baseService.tools.GenerateServiceTypeXMLFile;
import com.bradetec.sts.baseService.tools.GenerateXMLSynopsis;
import com.bradetec.xq.host.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Hosting a service through the container runner, the three description tools and
 * the typical parameters.
 */
class BaseServiceJobsTest {

	/**
	 * Given as a string because the runner and the tools take the service as a class name
	 * argument.
	 */
	static final String TEST_SERVICE = "com.bradetec.sts.baseService.test.TestServiceImpl";

	/**
	 * JUnit gives each test a new empty directory and removes it afterwards.
	 */
	@TempDir
	Path dir_;

	/** Runs the host runner and returns what it printed. */
	static String runService(String... args) throws Exception {
		// Output is captured with autoflush on and decoded as UTF-8, the same charset it is
		// encoded with.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(args, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	Path write(String argName, String argContent) throws Exception {
		// Files.writeString writes UTF-8 and returns the path, so the result can go straight to
		// the runner.
		return Files.writeString(dir_.resolve(argName), argContent);
	}

	@Test
	void runnerHostsTestServiceAndConsumesTheMessage() throws Exception {
		Path props = write("test.properties", "ABC=from the file\n");
		Path xml = write("order.xml", "<order id=\"7\"/>");
		Path text = write("note.txt", "a note");

		// The arguments are, in order: the service class, the properties file, a name=value pair,
		// then the part files (one XML and one text).
		String out = runService(TEST_SERVICE, props.toString(), "Priority=high", xml.toString(), text.toString());

		// The runner's output starts with "Outgoing message 1 of 1" when there is an outgoing
		// message, so an empty string means TestServiceImpl sent nothing.
		assertEquals("", out);
	}

	@Test
	void generatePropertiesFileWritesHeaderAndParameterBlocks() throws Exception {
		// The tool names its file after getName(), giving TestService.properties in the given
		// directory.
		GeneratePropertiesFile.main(new String[] { TEST_SERVICE, dir_.toString() });

		String props = Files.readString(dir_.resolve("TestService.properties"));
		assertTrue(props.contains("service.name          = TestService\n"), props);
		// 6.0.1 is major.minor.build, joined by getVersion.
		assertTrue(props.contains("service.version       = 6.0.1\n"), props);
		assertTrue(props.contains("service.class         = " + TEST_SERVICE + "\n"), props);
		// ABC is both an init and a runtime parameter, so it gets both an initParam. block and a
		// runtimeParam. block.
		assertTrue(props.contains("initParam.ABC.defaultValue = Default Value\n"), props);
		assertTrue(props.contains("runtimeParam.ABC.type         = String\n"), props);
	}

	@Test
	void generateServiceTypeXMLFileWritesValidParams() throws Exception {
		GenerateServiceTypeXMLFile.main(new String[] { TEST_SERVICE, dir_.toString() });

		// Removing whitespace also joins attribute names to tag names and "Default Value" into
		// "DefaultValue", which is why the expected text reads "<serviceTypename=".
		String xml = Files.readString(dir_.resolve("TestService.xml")).replaceAll("\\s+", "");
		assertTrue(xml.contains("<serviceTypename=\"TestService\">"), xml);
		// The init entry carries required="false" and the default, while the runtime entry of ABC
		// has neither.
		assertTrue(xml.contains("<validParams><init><stringParamname=\"ABC\"required=\"false\"><default>DefaultValue</default></stringParam></init>"
			+ "<runtime><stringParamname=\"ABC\"></stringParam></runtime></validParams>"), xml);
	}

	@Test
	void generateXMLSynopsisWritesOneDefinitionPerParameter() throws Exception {
		GenerateXMLSynopsis.main(new String[] { TEST_SERVICE, dir_.toString() });

		// The synopsis file is named after the service with "-synopsis.xml" added.
		String xml = Files.readString(dir_.resolve("TestService-synopsis.xml")).replaceAll("\\s+", "");
		assertTrue(xml.contains("<Name>TestService</Name>"), xml);
		assertTrue(xml.contains("<Parameters><ParameterDefinition><Name>ABC</Name><ShortDescription>Shortdescription</ShortDescription>"
			+ "<Description>LongDescription</Description><InitParameter>true</InitParameter><RuntimeParameter>true</RuntimeParameter>"
			+ "<Type>String</Type><DefaultValue>DefaultValue</DefaultValue><Hidden>false</Hidden></ParameterDefinition></Parameters>"), xml);
	}

	@Test
	void toolsWithoutAnExistingDirectoryPrintTheErrorAndWriteNothing() throws Exception {
		// System.err is swapped for a buffer and restored in finally, so a failing tool cannot
		// leave it redirected for later tests.
		PrintStream oldErr = System.err;
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		System.setErr(new PrintStream(err, true, "UTF-8"));
		try {
			// This directory is never created, so both tools given it report the error.
			String missing = dir_.resolve("missing").toString();
			GeneratePropertiesFile.main(new String[] { TEST_SERVICE, missing });
			GenerateServiceTypeXMLFile.main(new String[] { TEST_SERVICE, missing });
			// The synopsis tool gets no directory argument at all. It prints an
			// ArrayIndexOutOfBoundsException instead of the directory message.
			GenerateXMLSynopsis.main(new String[] { TEST_SERVICE });
		}
		finally {
			System.setErr(oldErr);
		}
		String printed = err.toString("UTF-8");
		// split with limit -1 keeps trailing empty strings, so the number of pieces minus one
		// equals the number of occurrences. 2 means the message appeared once for each tool given
		// the missing path.
		assertEquals(2, printed.split("An output directory must be specified", -1).length - 1, printed);
		assertTrue(printed.contains("ArrayIndexOutOfBoundsException"), printed);
		assertFalse(Files.exists(dir_.resolve("missing")));
	}

	@Test
	void typicalServiceHasTheSevenTypicalParametersThenItsOwn() throws Exception {
		// The lazy ".*?" keeps each match inside one ParameterDefinition and captures its name,
		// type and default in document order.
		String synopsis = new TypicalSampleService().getXMLSynopsis().replaceAll("\\s+", "");
		List<String> rows = new ArrayList<String>();
		Matcher m = Pattern.compile("<ParameterDefinition><Name>(\\w+)</Name>.*?<Type>(\\w+)</Type><DefaultValue>([^<]*)</DefaultValue>").matcher(synopsis);
		while (m.find()) {
			rows.add(m.group(1) + ":" + m.group(2) + ":" + m.group(3));
		}
		// The seven typical parameters come first, then the service's own Target and Retries. An
		// empty default matches as an empty third group, giving "InboundMessagePartName:String:".
		assertEquals(List.of("InboundMessagePartName:String:", "InboundMessagePartIndex:Integer:-99",
			"ConsumeInboundMessagePart:boolean:false", "ConsumeAllInboundParts:boolean:false",
			"PushOutboundPartOnResponse:boolean:false", "OutboundMessagePartName:String:",
			"OutboundMessagePartIndex:Integer:-99", "Target:String:none", "Retries:Integer:3"), rows);

		// The file sets one typical parameter and one of the service's own parameters.
		Path props = write("typical.properties", "ConsumeAllInboundParts=true\nRetries=5\n");
		String out = runService(TypicalSampleService.class.getName(), props.toString(), write("a.xml", "<a/>").toString());
		// Every header is reported as (String), whatever the declared type.
		// InboundMessagePartIndex and Target show their defaults, while ConsumeAllInboundParts and
		// Retries show the values from the file.
		assertTrue(out.contains("header InboundMessagePartIndex = -99 (String)"), out);
		assertTrue(out.contains("header ConsumeAllInboundParts = true (String)"), out);
		assertTrue(out.contains("header Target = none (String)"), out);
		assertTrue(out.contains("header Retries = 5 (String)"), out);
	}
}
