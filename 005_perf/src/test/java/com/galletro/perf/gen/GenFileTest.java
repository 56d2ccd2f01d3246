/*
 * Checks the template generator end to end: a template is parsed from a string or a file into a
 * GenFile, variables are set, and generate gives the text as a string or streams it to an
 * OutputStream. The tests fix the output expected from each token, the parse errors, how blocks
 * repeat and nest, and where variable values come from. They also check that two separately parsed
 * generators give the same random and Zipf values for each row number.
 */
package com.galletro.perf.gen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class GenFileTest
{
	/**
	 * The field is not static, so JUnit gives each test a new temporary directory and the template
	 * files written there do not outlive the test.
	 */
	@TempDir
	Path dir_;

	/** A template using every token, as the harness parses and generates it */
	@Test
	public void everyTokenGeneratesText() throws Exception
	{
		Files.writeString(dir_.resolve("row.gen"), "<row dest=\"<?perf.variable name=destinationnum ?>\"/>");
		Files.writeString(dir_.resolve("msg.gen"),
			"<?perf.comment a sample message ?><msg id=\"<?perf.value min=100 max=999 format=0000 ?>\""
			+ " at=\"<?perf.date start=\"2024-01-01 00:00:00\" increment=3600 format=\"yyyy-MM-dd HH:mm:ss\" ?>\">"
			+ "<?perf.begin count=2 ?><i n=\"<?perf.value ?>\"><?perf.words count=3 ?></i><?perf.end ?>"
			+ "<?perf.file name=row.gen ?></msg>");
		String path = dir_.resolve("msg.gen").toString();

		// Parser messages go to the log stream, and with empty Properties only setVariables
		// supplies destinationnum.
		GenFile text = new GenFile(System.err, new Properties());
		text.parseFile(path);
		text.setVariables("{destinationnum=3}");
		String generated = text.generate(2L);
		// For row 2 the test expects value min=100 to give 102, padded by format 0000 to 0102, and
		// the date to move 2 × 3600 s from midnight to 02:00:00; the block writes two i elements,
		// each with three lowercase words.
		assertTrue(generated.matches("<msg id=\"0102\" at=\"2024-01-01 02:00:00\">"
			+ "<i n=\"4\">[a-z]+ [a-z]+ [a-z]+</i><i n=\"5\">[a-z]+ [a-z]+ [a-z]+</i><row dest=\"3\"/></msg>"), generated);

		// A second generator parsed from the same file must stream exactly the same text for row
		// 2, and generate must return the number of characters it wrote.
		GenFile stream = new GenFile(System.err, new Properties());
		stream.parseFile(path);
		stream.setVariables("{destinationnum=3}");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		assertEquals(generated.length(), stream.generate(2L, out));
		assertEquals(generated, out.toString());
	}

	@Test
	public void badSegmentsAreRejected()
	{
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		GenFile gen = new GenFile(new PrintStream(log), new Properties());
		// An unknown token name fails with a message that names it, and the help text is written
		// to the log.
		IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> gen.parseString("a<?perf.bogus x=1 ?>"));
		assertTrue(e.getMessage().contains("bogus"));
		assertTrue(log.toString().contains(GenSegment.HELP_TEXT));
		// These templates must fail in turn: a token with no closing ?>, a begin with no end, an
		// end with no begin, a parameter with no value, and an unknown order.
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<a><?perf.value max=9</a>"));
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<?perf.begin count=2 ?><a/>"));
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<a/><?perf.end ?>"));
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<?perf.value max ?>"));
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<?perf.value order=sorted ?>"));
	}

	@Test
	public void blocksRepeatAndNest()
	{
		GenFile gen = new GenFile();
		gen.parseString("<?perf.begin count=2 ?>[<?perf.value ?><?perf.begin count=3 ?>.<?perf.end ?>]<?perf.end ?>");
		// Row 1 is expected to give values 2 and 3 on the two passes of the outer block, and the
		// inner block writes three dots on each pass.
		assertEquals("[2...][3...]", gen.generate(1L));
	}

	@Test
	public void variablesComeFromSetVariablesAndTheGivenProperties()
	{
		Properties params = new Properties();
		params.setProperty("msgsize", "1k");
		GenFile gen = new GenFile(System.err, params);
		gen.parseString("<?perf.variable name=destinationnum ?>/<?perf.variable name=msgsize ?>/<?perf.variable name=unset ?>");
		gen.setVariables("{destinationnum=3, other=x}");
		assertEquals("3/1k/", gen.generate(0L));
		// A second call replaces destinationnum, while msgsize still comes from the Properties
		// given to the constructor.
		gen.setVariables("{destinationnum=4}");
		assertEquals("4/1k/", gen.generate(0L));
		// setVariables must not write into the Properties passed to the constructor.
		assertNull(params.getProperty("destinationnum"));
	}

	@Test
	public void missingIncludeFileIsAnError()
	{
		GenFile gen = new GenFile(new PrintStream(new ByteArrayOutputStream()), new Properties());
		// An include of a missing file and the parsing of a missing file must both fail with
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> gen.parseString("<a><?perf.file name=" + dir_.resolve("none.gen") + " ?></a>"));
		assertThrows(IllegalArgumentException.class, () -> gen.parseFile(dir_.resolve("none.gen").toString()));
	}

	@Test
	public void randomAndZipfValuesStayInRangeAndRepeat()
	{
		String template = "<?perf.value order=random min=5 max=9 ?>,<?perf.value order=zipf min=5 max=9 ?>;";
		GenFile first = new GenFile();
		first.parseString(template);
		GenFile second = new GenFile();
		second.parseString(template);
		for (int i = 0; i < 200; i++)
		{
			String values = first.generate(i);
			assertTrue(values.matches("[5-9],[5-9];"), values);
			// For every one of the 200 rows, both values must lie in 5 to 9 and the second
			// generator must give exactly the same text as the first.
			assertEquals(values, second.generate(i));
		}
	}
}
