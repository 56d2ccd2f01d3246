/*
 * Checks how TestParams reads name=value arguments: bad values fall back to defaults, names and
 * size suffixes match in any case, a -props file adds entries, mode matches by prefix, and help,
 * version or unknown arguments make parse return false.
 */
package com.galletro.perf.harness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The parameter rules a harness run rests on.
class TestParamsTest {

	/**
	 * Fails the test at once unless parse accepts the arguments, so the tests below only check the
	 * values.
	 */
	static TestParams parse(String... argArgs) {
		TestParams returnValue = new TestParams();
		assertTrue(returnValue.parse(argArgs));
		return returnValue;
	}

	@Test
	void invalidValuesAreReplacedByTheirDefaults() {
		// The k suffix is expected to multiply by 1024, so 2k gives 2048; the other values are out
		// of range or unknown and read back as defaults.
		TestParams params = parse("mode=rec", "numconnections=0", "msgtype=stream", "deliverymode=Disc",
			"istransacted=yes", "msgpriority=12", "msgsize=2k");
		assertEquals(5, params.getInt("numconnections"));
		assertEquals("BYTES", params.getString("msgtype"));
		assertFalse(params.getBool("istransacted"));
		assertEquals(4, params.getInt("msgpriority"));
		assertEquals(2048, params.getInt("msgsize"));
		assertEquals("Disc", params.getString("deliverymode"));
		// Disc is kept as written, but an unknown delivery mode such as fast is expected to give
		// PERS.
		assertEquals("PERS", parse("mode=rec", "deliverymode=fast").getString("deliverymode"));
	}

	@Test
	void mixedCaseNamesAndSuffixesAreRead(@TempDir Path argDir) throws Exception {
		// abc is not a number, so 25 comes back, read under the lower-case name.
		assertEquals(25, parse("mode=rec", "numSessions=abc").getInt("numsessions"));
		assertEquals(2048, parse("mode=rec", "msgsize=2K").getInt("msgsize"));
		Path file = Files.writeString(argDir.resolve("mixed.properties"), "numSessions=3\nMyKey=x\n");
		TestParams params = parse("-props", file.toString(), "mode=rec");
		assertEquals(3, params.getInt("numsessions"));
		assertEquals("x", params.getString("mykey"));
	}

	@Test
	void modeIsMatchedByPrefixAndProducersDoNotForward() {
		TestParams params = parse("mode=publisher", "isforward=true");
		assertTrue(params.isProducer() && params.isPubsub());
		// A producer is expected to read isforward as false even when it is set true; the receiver
		// below keeps it.
		assertFalse(params.getBool("isforward"));
		params = parse("mode=receiver", "isforward=true");
		assertTrue(params.isConsumer() && params.isPtp());
		assertTrue(params.getBool("isforward"));
		assertEquals(0, params.correctionFactor());
	}

	@Test
	void helpVersionAndUnknownArgumentsStopTheRun() {
		assertFalse(new TestParams().parse(new String[] {"-help"}));
		assertFalse(new TestParams().parse(new String[] {"mode=pub", "-version"}));
		assertFalse(new TestParams().parse(new String[] {"mode=pub", "numsessions"}));
		assertFalse(new TestParams().parse(new String[] {"mode=pub", "-bogus"}));
	}
}
