/*
 * Checks utility helpers: DateTime formatting and parsing of local times, OSString.findAndReplace
 * and XMLString escaping, and the range rules of OSRandom.nextLong.
 */
package com.bradetec.sts.java.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Calendar;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import com.bradetec.sts.xmlstream.XMLString;

class UtilsTest {
	@Test
	void isoDateTimesUse24HourTime() {
		Calendar calendar = Calendar.getInstance();
		// 2:30 pm must come out as hour 14, not 02.
		calendar.set(2024, Calendar.FEBRUARY, 3, 14, 30, 0);
		calendar.set(Calendar.MILLISECOND, 250);
		long time = calendar.getTimeInMillis();
		assertEquals("2024-02-03T14:30:00.250", DateTime.asISODateTime(time));
		assertEquals("20240203;14:30:00:250", DateTime.asTimestamp(time));
		// Parsing the formatted string must give back the same milliseconds, including the 250.
		assertEquals(time, DateTime.fromISODateTime(DateTime.asISODateTime(time)).getTime());
	}

	@Test
	void findAndReplaceReplacesEveryMatch() {
		assertEquals("", OSString.findAndReplace("aaa", "a", ""));
		assertEquals("xc", OSString.findAndReplace("xbbc", "b", ""));
		assertEquals("aXXcaXXc", OSString.findAndReplace("abcabc", "b", "XX"));
		assertEquals("abc", OSString.findAndReplace("abc", "z", "y"));
		// Each "<&" becomes the 9 characters "&lt;&amp;", so 20000 copies must give 180000
		// characters.
		assertEquals(20000 * "&lt;&amp;".length(), XMLString.convertStringToXML("<&".repeat(20000)).length());
		// Unescaping is a single pass: "&amp;lt;" becomes the text "&lt;", not "<".
		assertEquals("&lt;<&", XMLString.convertXMLtoString("&amp;lt;&lt;&amp;"));
	}

	@Test
	void nextLongDrawsFromTheRange() {
		Random random = new Random(1);
		Set drawn = new TreeSet();
		for (int i = 0; i < 200; i++) {
			// The upper bound is exclusive: 10..14 gives 10 to 13. With 200 draws, every value
			// appears.
			drawn.add(OSRandom.nextLong(random, 10, 14));
			drawn.add(OSRandom.nextLong(20, 22));
		}
		assertEquals("[10, 11, 12, 13, 20, 21]", drawn.toString());
		// A lower bound above the upper bound must throw.
		assertThrows(RuntimeException.class, () -> OSRandom.nextLong(random, 5, 4));
	}
}
