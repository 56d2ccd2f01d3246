/*
 * Drives the enrichment services end to end through ServiceRunner and checks only the printed
 * text: markers such as "Outgoing message", "Dispatched message", "header Name = value", "content
 * id = ..." and "Service exception". runSample uses the shipped files under sonicfs/samples,
 * resolved against the working folder, while runWith writes a properties file and parts into a
 * fresh temporary folder. config and enrichment build two-enrichment documents whose only effect
 * is one header each, so the headers printed show which enrichments ran.
 */
package com.bradetec.sts.enrichment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypeFactory;
import com.bradetec.xq.host.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * The two services and the type list run the way their users run them: the services through the
 * host runner on the shipped samples (sonicfs.root is the module's sonicfs folder), the type list
 * through its main.
 */
public class EnrichmentServiceTest {

	private static final String SAMPLES = "sonicfs/samples/";

	@TempDir
	Path dir_;

	private static String run(String... argArgs) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run(argArgs, new PrintStream(out, true, StandardCharsets.UTF_8));
		return out.toString(StandardCharsets.UTF_8);
	}

	private static String runSample(String argService, String argProperties, String... argParts) throws Exception {
		// Arguments are service class, properties file, then parts, every path prefixed with
		// SAMPLES; for example ("EnrichmentService", "named.properties", "order.xml") gives
		// com.bradetec.sts.enrichment.EnrichmentService, sonicfs/samples/named.properties,
		// sonicfs/samples/order.xml.
		String[] args = new String[argParts.length + 2];
		args[0] = "com.bradetec.sts.enrichment." + argService;
		args[1] = SAMPLES + argProperties;
		for (int i = 0; i < argParts.length; i++) {
			args[i + 2] = SAMPLES + argParts[i];
		}
		return run(args);
	}

	private static void assertEnriched(String argOutput) {
		// The marker must begin a line, either the first one or one after a newline; an occurrence
		// in the middle of a line does not count.
		assertTrue(argOutput.startsWith("Outgoing message 1 of 1") || argOutput.contains("\nOutgoing message 1 of 1"), argOutput);
		assertTrue(argOutput.contains("header Enriched = yes"), argOutput);
		assertTrue(argOutput.contains("<Status>RECEIVED</Status>") && argOutput.contains("<Customer>ADA LOVELACE</Customer>"), argOutput);
		assertFalse(argOutput.contains("content id = enrichments.xml"), argOutput);
		assertFalse(argOutput.contains("Service exception"), argOutput);
	}

	@ParameterizedTest
	@ValueSource(strings = { "EnrichmentService", "EnrichmentServiceImpl" })
	void configFromNamedPartIndexedPartOrFileParameterIsAppliedAndRemoved(String argService) throws Exception {
		assertEnriched(runSample(argService, "named.properties", "order.xml", "enrichments.xml"));
		assertEnriched(runSample(argService, "indexed.properties", "order.xml", "enrichments.xml"));
		// No configuration part is passed here, so the enrichments must reach the service from
		// outside the message.
		assertEnriched(runSample(argService, "file.properties", "order.xml"));
	}

	@ParameterizedTest
	@ValueSource(strings = { "EnrichmentService", "EnrichmentServiceImpl" })
	void withoutConfigPassThruDispatchesUnchangedElseFails(String argService) throws Exception {
		// With pass-through the message is dispatched rather than sent as outgoing, and its
		// content keeps the original lower- and mixed-case values.
		String passed = runSample(argService, "passthru.properties", "order.xml");
		assertTrue(passed.contains("Dispatched message 1 of 1"), passed);
		assertFalse(passed.contains("Outgoing message"), passed);
		assertTrue(passed.contains("<Status>new</Status>") && passed.contains("<Customer>Ada Lovelace</Customer>"), passed);

		String refused = runSample(argService, "nopassthru.properties", "order.xml");
		assertTrue(refused.contains("Service exception: com.bradetec.sts.enrichment.EnrichmentServiceException: Enrichment service cannot execute"), refused);
		assertFalse(refused.contains("Dispatched message") || refused.contains("Outgoing message"), refused);
	}

	@Test
	void typeListMainWritesOneEnrichmentTypePerDefinition() throws Exception {
		// EnrichmentTypeFactory.main prints to System.out, so the stream is swapped for a buffer
		// and restored in finally even when main throws.
		PrintStream saved = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
			EnrichmentTypeFactory.main(new String[0]);
		} finally {
			System.setOut(saved);
		}
		String xml = out.toString(StandardCharsets.UTF_8);
		String definitions = Files.readString(Path.of("sonicfs/Common/Services/EnrichmentService/EnrichmentDefinitions.xml"));
		// Every Name element in the definitions file must reappear in the output; [^<]+ keeps each
		// match within one element's text.
		Matcher names = Pattern.compile("<Name>([^<]+)</Name>").matcher(definitions);
		int count = 0;
		while (names.find()) {
			count++;
			assertTrue(xml.contains("<Name>" + names.group(1) + "</Name>"), names.group(1));
		}
		assertEquals(43, count);
		// Limit -1 keeps trailing empty strings, so pieces minus one counts every tag:
		// "a<EnrichmentType>b<EnrichmentType>" splits into three pieces giving 2, where the
		// default limit would drop the last empty piece and give 1.
		assertEquals(43, xml.split("<EnrichmentType>", -1).length - 1, xml);
	}

	// A second instance of the init-time variant starts although the type factory is already set up.
	@Test
	void secondEnrichmentServiceImplInstanceStarts() throws Exception {
		// Both runs share one JVM, so the second starts with state the first has already created
		// and must still produce the same output.
		assertEnriched(runSample("EnrichmentServiceImpl", "named.properties", "order.xml", "enrichments.xml"));
		assertEnriched(runSample("EnrichmentServiceImpl", "named.properties", "order.xml", "enrichments.xml"));
	}

	private static String config(String argSequential, String argFirstCondition, String argFirst, String argSecond) {
		// The sequential attribute is left out when argSequential is null so the document default
		// applies, and only the first enrichment can carry a condition; config(null, null, "A",
		// "B") yields two unconditioned enrichments setting headers A and B to "set".
		return "<Enrichments" + (argSequential == null ? "" : " sequential=\"" + argSequential + "\"") + ">"
			+ enrichment(argFirstCondition, argFirst) + enrichment(null, argSecond) + "</Enrichments>";
	}

	private static String enrichment(String argCondition, String argHeader) {
		return "<Enrichment>" + (argCondition == null ? "" : "<Condition>" + argCondition + "</Condition>")
			+ "<EnrichmentType name=\"setPropertyByValue\"><Parameter name=\"PropertyName\">" + argHeader + "</Parameter>"
			+ "<Parameter name=\"PropertyValue\">set</Parameter><Parameter name=\"PropertyType\">string</Parameter></EnrichmentType></Enrichment>";
	}

	private String runWith(String argProperties, String... argParts) throws Exception {
		Path properties = Files.writeString(dir_.resolve("service.properties"), argProperties);
		// argParts holds file name and content pairs, so three pairs give 3 + 2 = 5 arguments; an
		// odd count throws ArrayIndexOutOfBoundsException on argParts[i + 1].
		String[] args = new String[argParts.length / 2 + 2];
		args[0] = "com.bradetec.sts.enrichment.EnrichmentService";
		args[1] = properties.toString();
		for (int i = 0; i < argParts.length; i += 2) {
			// Parts keep the order given, and each file name is what the runner prints as the
			// part's content id.
			args[i / 2 + 2] = Files.writeString(dir_.resolve(argParts[i]), argParts[i + 1]).toString();
		}
		return run(args);
	}

	@Test
	void configSourceOrderIsPartNameThenPartIndexThenFile() throws Exception {
		Files.writeString(dir_.resolve("file.xml"), config(null, null, "FromFile", "Second"));
		// Part order fixes the indexes: order.xml is 0, index.xml is 1 and name.xml is 2, so
		// EnrichmentPartIndex=1 picks index.xml.
		String[] parts = { "order.xml", "<Order/>", "index.xml", config(null, null, "FromIndex", "Second"), "name.xml", config(null, null, "FromName", "Second") };

		String byName = runWith("EnrichmentPartName=name.xml\nEnrichmentPartIndex=1\nEnrichmentFile=@file.xml\n", parts);
		// The part name wins over index and file; only the part used is removed, so index.xml
		// stays in the message.
		assertTrue(byName.contains("header FromName = set") && !byName.contains("FromIndex =") && !byName.contains("FromFile ="), byName);
		assertFalse(byName.contains("content id = name.xml"), byName);
		assertTrue(byName.contains("content id = index.xml"), byName);

		// A part name that no part has falls back to the index.
		String byIndex = runWith("EnrichmentPartName=absent.xml\nEnrichmentPartIndex=1\nEnrichmentFile=@file.xml\n", parts);
		assertTrue(byIndex.contains("header FromIndex = set") && !byIndex.contains("FromName =") && !byIndex.contains("FromFile ="), byIndex);
		assertFalse(byIndex.contains("content id = index.xml"), byIndex);
		assertTrue(byIndex.contains("content id = name.xml"), byIndex);

		// Index 7 is beyond the three parts, so the file is used and both configuration parts stay
		// in the message.
		String byFile = runWith("EnrichmentPartIndex=7\nEnrichmentFile=@file.xml\n", parts);
		assertTrue(byFile.contains("header FromFile = set") && !byFile.contains("FromName =") && !byFile.contains("FromIndex ="), byFile);
		assertTrue(byFile.contains("content id = index.xml") && byFile.contains("content id = name.xml"), byFile);
	}

	@Test
	void sequentialRunsEveryEnrichmentDistinctStopsAfterTheFirstApplied() throws Exception {
		String byDefault = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order/>", "cfg.xml", config(null, null, "First", "Second"));
		assertTrue(byDefault.contains("header First = set") && byDefault.contains("header Second = set"), byDefault);

		String distinct = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order/>", "cfg.xml", config("false", null, "First", "Second"));
		// With sequential="false" the run stops after the first enrichment that applies, so Second
		// is never set.
		assertTrue(distinct.contains("header First = set") && !distinct.contains("Second ="), distinct);

		String skipped = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order/>", "cfg.xml", config("false", "/NoSuchElement", "First", "Second"));
		// /NoSuchElement selects nothing in <Order/>, so the first enrichment is skipped and the
		// unconditioned second one is the first to apply.
		assertTrue(!skipped.contains("First =") && skipped.contains("header Second = set"), skipped);
	}

	// An empty partID is handed on as "", which the types read as "use partName".
	@Test
	void parameterWithoutTextIsGivenAsEmpty() throws Exception {
		String output = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order><Status>new</Status></Order>", "cfg.xml",
			"<Enrichments><Enrichment><EnrichmentType name=\"setNodeValue\"><Parameter name=\"partID\"/>"
			+ "<Parameter name=\"partName\">order.xml</Parameter><Parameter name=\"XPath\">/Order/Status/text()</Parameter>"
			+ "<Parameter name=\"newValue\">RECEIVED</Parameter></EnrichmentType></Enrichment></Enrichments>");
		// partName order.xml locates the part, and the text of Status changes from new to
		// RECEIVED.
		assertTrue(output.contains("<Status>RECEIVED</Status>") && !output.contains("Service exception"), output);
	}

	@Test
	void badConfigDocumentOrUnknownEnrichmentNameIsReported() throws Exception {
		// The configuration is cut off before its closing tags; the failure is printed as the
		// service exception and no message is sent.
		String bad = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order/>", "cfg.xml", "<Enrichments><Enrichment>");
		assertTrue(bad.contains("Service exception: com.bradetec.sts.enrichment.EnrichmentServiceException"), bad);
		assertFalse(bad.contains("Outgoing message") || bad.contains("Dispatched message"), bad);

		String unknown = runWith("EnrichmentPartName=cfg.xml\n", "order.xml", "<Order/>", "cfg.xml",
			"<Enrichments><Enrichment><EnrichmentType name=\"noSuchType\"/></Enrichment></Enrichments>");
		assertTrue(unknown.contains("The class for enrichment action noSuchType cannot be found"), unknown);
		assertFalse(unknown.contains("Outgoing message") || unknown.contains("Dispatched message"), unknown);
	}
}
