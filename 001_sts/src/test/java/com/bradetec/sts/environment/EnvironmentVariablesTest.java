/*
 * Exercises the static EnvironmentVariables registry with a configuration of HOSTS, which has
 * three values (one holding an escaped ampersand), and EMPTY, which has none. The state is static
 * and shared by all tests, so the order annotation runs the uninitialised check first. Each later
 * test calls initialize again with the same configuration. Values come back unescaped, and asXML
 * escapes them again.
 */
package com.bradetec.sts.environment;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import com.bradetec.sts.environment.config.EnvironmentVariableConfigsFactory;

/**
 * The variables are static, so the test that needs them uninitialised runs first.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class EnvironmentVariablesTest {
	/**
	 * The text b &amp; c is read as the value "b & c".
	 */
	private static final String CONFIG = "<EnvironmentVariables>"
			+ "<EnvironmentVariable name='HOSTS'><Value>a</Value><Value>b &amp; c</Value><Value>d</Value></EnvironmentVariable>"
			+ "<EnvironmentVariable name='EMPTY'/>"
			+ "</EnvironmentVariables>";

	@Test
	@Order(1)
	void lookupsBeforeInitialiseFail() {
		// Before initialize even the existence check throws, instead of returning false.
		assertThrows(ESBEnvironmentVariableException.class, () -> EnvironmentVariables.doesVariableExist("HOSTS"));
		assertThrows(ESBEnvironmentVariableException.class, () -> EnvironmentVariables.getValues("HOSTS"));
	}

	@Test
	@Order(2)
	void variablesAnswerWithTheirValues() throws Exception {
		EnvironmentVariables.initialize(EnvironmentVariableConfigsFactory.create(CONFIG));
		assertTrue(EnvironmentVariables.doesVariableExist("HOSTS"));
		EnvironmentValues values = EnvironmentVariables.getValues("HOSTS");
		assertTrue(values.containsValues());
		assertEquals(3, values.size());
		assertEquals("b & c", values.getValue(1));
		// Without an argument the delimiter is ";", and the overload takes any other delimiter.
		assertEquals("a;b & c;d", values.getValueAsDelimitedString());
		assertEquals("a,b & c,d", values.getValueAsDelimitedString(","));
		// asXML has an exact layout: an XML declaration, three-space indentation and the ampersand
		// escaped again.
		assertEquals("<?xml version=\"1.0\"?>\n<EnvironmentVariable name=\"HOSTS\">\n   <Value>a</Value>\n   <Value>b &amp; c</Value>\n"
				+ "   <Value>d</Value>\n</EnvironmentVariable>\n", values.asXML());
		assertFalse(EnvironmentVariables.getValues("EMPTY").containsValues());
	}

	@Test
	@Order(3)
	void unknownVariablesAndIndexesFail() throws Exception {
		EnvironmentVariables.initialize(EnvironmentVariableConfigsFactory.create(CONFIG));
		assertFalse(EnvironmentVariables.doesVariableExist("NONE"));
		assertThrows(ESBEnvironmentVariableException.class, () -> EnvironmentVariables.getValues("NONE"));
		EnvironmentValues values = EnvironmentVariables.getValues("HOSTS");
		// With three values the valid indexes are 0 to 2, so 3 and -1 both throw.
		assertThrows(ESBEnvironmentVariableException.class, () -> values.getValue(3));
		assertThrows(ESBEnvironmentVariableException.class, () -> values.getValue(-1));
	}

	@Test
	@Order(4)
	void emptyDocumentsFail() {
		// Both an empty document and null are rejected with the same exception type.
		assertThrows(ESBEnvironmentVariableException.class, () -> EnvironmentVariableConfigsFactory.create(""));
		assertThrows(ESBEnvironmentVariableException.class, () -> EnvironmentVariableConfigsFactory.create(null));
	}
}
