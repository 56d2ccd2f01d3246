/*
 * Runs EndpointCallerService through ServiceRunner with a properties file that maps the endpoint
 * name Clock to AnswerService and points TimeoutResponse at a sonicfs document, then checks the
 * printed output. A call to Clock gets AnswerService's reply, in message form or in XML form. A
 * call to an unmapped name waits out the 300 ms timeout and gets the timeout document instead. A
 * missing timeout document ends the run with a service exception.
 */
package com.bradetec.sts.endpoint;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bradetec.xq.host.ServiceRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A service invokes an endpoint from an EndpointInvocation document and gets the reply, or
 * the timeout response when no reply comes.
 */
class InvokeEndpointTest {

	/**
	 * An ESBEvent with one part, question; the runner turns request.xml into the part that the
	 * caller sends.
	 */
	static final String REQUEST = "<ESBEvent><Parts><Part><ContentType>text/xml</ContentType><ContentID>question</ContentID>"
		+ "<Contents><question>time?</question></Contents></Part></Parts></ESBEvent>";

	@TempDir
	Path dir_;

	Path request_;

	@BeforeEach
	void files() throws Exception {
		Path root = Files.createDirectories(dir_.resolve("fs/Common"));
		// The timeout document carries the property TimedOut=yes and a part timeout, and the test
		// looks for both to recognise it.
		Files.writeString(root.resolve("timeout.xml"), "<ESBEvent><MessageProperties><Property name=\"TimedOut\" type=\"STRING\">yes</Property></MessageProperties>"
			+ "<Parts><Part><ContentType>text/xml</ContentType><ContentID>timeout</ContentID><Contents><timeout/></Contents></Part></Parts></ESBEvent>");
		// Each test sets the process-wide sonicfs root to its own temporary tree.
		System.setProperty("sonicfs.root", dir_.resolve("fs").toString());
		request_ = Files.writeString(dir_.resolve("request.xml"), REQUEST);
	}

	String run(String argProperties) throws Exception {
		// endpoint.Clock names the class serving Clock. argProperties is appended last, and the
		// missing-response test relies on its later TimeoutResponse line taking effect over the
		// earlier one.
		Path props = Files.writeString(dir_.resolve("caller.properties"),
			"endpoint.Clock=" + AnswerService.class.getName() + "\nTimeoutResponse=sonicfs:///Common/timeout.xml\nTimeout=300\n" + argProperties);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Output is written with autoflush and read back as UTF-8, so the captured text is
		// complete and decoded the same way.
		ServiceRunner.run(new String[] { EndpointCallerService.class.getName(), props.toString(), request_.toString() }, new PrintStream(out, true, "UTF-8"));
		return out.toString("UTF-8");
	}

	@Test
	void replyOfTheEndpointAndTimeoutResponse() throws Exception {
		String reply = run("EndpointName=Clock\n");
		assertTrue(reply.contains("part 0: content id = question, content type = text/xml"), reply);
		assertTrue(reply.contains("<question>time?</question>"), reply);
		assertTrue(reply.contains("part 1: content id = answer.xml, content type = text/xml\n<answer>noon</answer>"), reply);

		// An elapsed time of at least 300 ms shows the caller waited the full Timeout before using
		// the timeout document.
		long start = System.currentTimeMillis();
		String timeout = run("EndpointName=Nobody\n");
		assertTrue(System.currentTimeMillis() - start >= 300);
		assertTrue(timeout.contains("header TimedOut = yes (String)"), timeout);
		assertTrue(timeout.contains("part 0: content id = timeout, content type = text/xml"), timeout);
		assertFalse(timeout.contains("answer"), timeout);

		// The XML form is formatted, so all whitespace is removed before matching tags.
		String xml = run("EndpointName=Clock\nForm=xml\n").replaceAll("\\s+", "");
		assertTrue(xml.contains("<ContentID>answer.xml</ContentID>"), xml);
		assertTrue(xml.contains("<answer>noon</answer>"), xml);
	}

	@Test
	void timeoutWithoutATimeoutResponseIsAServiceError() throws Exception {
		String out = run("EndpointName=Nobody\nTimeoutResponse=sonicfs:///Common/none.xml\n");

		// The runner prints the exception first, and its text names the missing document.
		assertTrue(out.startsWith("Service exception: com.bradetec.xq.XQServiceException"), out);
		assertTrue(out.contains("none.xml"), out);
	}
}
