/*
 * Tests the rules that hosting rests on: defaults for absent parameters, rejection of inconsistent
 * definition arrays, runtime values that last for one message only, the error when service runs
 * before init, and the lookup of a context per listener. Services run either through ServiceRunner
 * or directly on the container's Host classes. In the direct case each call gets its own
 * HostServiceContext, holding one XML part and its own runtime Properties.
 */
package com.bradetec.sts.baseService;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetec.sts.baseService.exceptions.ESBServiceNotInitializedCorrectlyException;
import com.bradetec.sts.baseService.impl.InvocationContextsImpl;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.host.HostFactory;
import com.bradetec.xq.host.HostLog;
import com.bradetec.xq.host.HostParameters;
import com.bradetec.xq.host.HostServiceContext;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules hosting rests on: parameter definitions and defaults, runtime values per message,
 * the not-initialised error and the per-listener contexts.
 */
class BaseServiceRulesTest {

	@TempDir
	Path dir_;

	/**
	 * Builds Properties from alternating names and values. props() with no arguments gives an
	 * empty table, for tests that want no init or runtime values.
	 */
	static Properties props(String... argPairs) {
		Properties returnValue = new Properties();
		for (int i = 0; i < argPairs.length; i += 2) {
			returnValue.setProperty(argPairs[i], argPairs[i + 1]);
		}
		return returnValue;
	}

	/** A container context holding one message, with the given runtime parameters. */
	static HostServiceContext serviceContext(Properties argRuntime, final int argListener) {
		HostFactory factory = new HostFactory();
		XQMessage message = factory.createMessage();
		message.addPart(message.createPart("<a/>", "text/xml"));
		// getCurrentListener is overridden so each test chooses which listener's context
		// BaseServiceImpl.service asks for. HostLog writes to System.out.
		return new HostServiceContext(new HostParameters(argRuntime), factory, null, new HostLog(System.out), message) {
			public int getCurrentListener() {
				return argListener;
			}
		};
	}

	static String abcSent(HostServiceContext argContext) {
		// Reads the ABC header of the first outgoing message, which carries the value of ABC the
		// service read during the call.
		return argContext.getOutgoing().get(0).getMessage().getStringHeader("ABC");
	}

	@Test
	void missingParameterTakesItsDefault() throws Exception {
		// An empty properties file gives no value for ABC, so the header shows its declared
		// default.
		Path props = Files.writeString(dir_.resolve("empty.properties"), "");
		Path part = Files.writeString(dir_.resolve("a.xml"), "<a/>");

		String out = BaseServiceJobsTest.runService(EchoParameterService.class.getName(), props.toString(), part.toString());

		assertTrue(out.startsWith("Outgoing message 1 of 1"), out);
		assertTrue(out.contains("header ABC = Default Value (String)"), out);

		// a file parameter too
		String[] one = { "F" };
		// The array one serves as the name and both descriptions. F is an init-only stringFile
		// parameter with the default "default.xsl".
		ParameterDefinitions definitions = ParameterDefinitionsFactory.create(new TypicalSampleService(), one, one, one,
			new boolean[] { true }, new boolean[] { false }, new String[] { "stringFile" }, new String[] { "default.xsl" });
		// With no init value given, getStringParameter returns the stringFile default as the text
		// "default.xsl" itself.
		definitions.initializeParameters(new HostParameters(props()));
		assertEquals("default.xsl", definitions.getStringParameter("F"));
	}

	@Test
	void badParameterDefinitionsAreRejected() {
		// Each call differs from a valid one-parameter definition in exactly one way, so each
		// assertThrows checks a single rule of ParameterDefinitionsFactory.create.
		String[] one = { "x" };
		// arrays of different lengths
		assertThrows(XQServiceException.class, () -> ParameterDefinitionsFactory.create(new TypicalSampleService(),
			new String[] { "a", "b" }, one, one, new boolean[] { true }, new boolean[] { true }, new String[] { "String" }, one));
		// a parameter that is neither init nor runtime
		assertThrows(XQServiceException.class, () -> ParameterDefinitionsFactory.create(new TypicalSampleService(),
			one, one, one, new boolean[] { false }, new boolean[] { false }, new String[] { "String" }, one));
		// an unknown type
		assertThrows(XQServiceException.class, () -> ParameterDefinitionsFactory.create(new TypicalSampleService(),
			one, one, one, new boolean[] { true }, new boolean[] { true }, new String[] { "Date" }, one));
	}

	@Test
	void runtimeValuesHoldForOneMessageAndAreResetAfterIt() throws Exception {
		EchoParameterService service = new EchoParameterService();
		// ABC gets "init value" at init. The first message then carries a runtime value that
		// overrides it for that message only.
		service.init(new HostParameters(props("ABC", "init value")));

		HostServiceContext first = serviceContext(props("ABC", "runtime value"), 1);
		service.service(first);
		assertEquals("runtime value", abcSent(first));

		// This is the context from the call, checked after endServiceCall has reset it.
		InvocationContext context = EchoParameterService.lastContext_;
		assertEquals("init value", context.getStringParameter("ABC"));
		assertFalse(context.isVariableSet("seen"));
		assertNull(context.getNextIncoming());

		// A message without runtime values falls back to the init value, which shows the first
		// message's value did not carry over.
		HostServiceContext second = serviceContext(props(), 1);
		service.service(second);
		assertEquals("init value", abcSent(second));
	}

	@Test
	void runtimeOnlyParameterTakesItsDefault() throws Exception {
		TypicalSampleService service = new TypicalSampleService();
		// Retries gets no init or runtime value, so the runtime-only parameter reads its declared
		// default 3, sent as the header string "3".
		service.init(new HostParameters(props()));
		HostServiceContext context = serviceContext(props(), 1);
		service.service(context);
		assertEquals("3", context.getOutgoing().get(0).getMessage().getStringHeader("Retries"));
	}

	@Test
	void serviceBeforeInitIsRejected() throws Exception {
		EchoParameterService service = new EchoParameterService();

		// A new service has no invocation contexts until init, so service throws before it reads
		// any message.
		assertThrows(ESBServiceNotInitializedCorrectlyException.class, () -> service.service(serviceContext(props(), 1)));
	}

	@Test
	void eachListenerGetsAContext() throws Exception {
		EchoParameterService service = new EchoParameterService();
		service.init(new HostParameters(props("ABC", "x")));
		// Listener 3 still gets a working context, and ABC comes from its init value "x".
		HostServiceContext third = serviceContext(props(), 3);
		service.service(third);
		assertEquals("x", abcSent(third));

		InvocationContext initial = EchoParameterService.lastContext_;
		// A new InvocationContextsImpl built from that context returns the same object for
		// listeners 2 and 1, and throws for listener 0.
		InvocationContextsImpl contexts = new InvocationContextsImpl(initial);
		assertSame(initial, contexts.getInvocationContext(2));
		assertSame(initial, contexts.getInvocationContext(1));
		assertThrows(XQServiceException.class, () -> contexts.getInvocationContext(0));
	}
}
