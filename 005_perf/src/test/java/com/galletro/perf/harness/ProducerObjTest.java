/*
 * Runs ProducerObj's main in a child JVM against an embedded broker, once with a fixed nummessages
 * and once with 0. Each run's process output and the broker's enqueue count on its queue are then
 * checked.
 */
package com.galletro.perf.harness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.OutputStream;
import java.nio.file.Path;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// The stand-alone producer main sends nummessages (0 = no limit).
@Timeout(60)
class ProducerObjTest {

	@TempDir
	static Path dir;
	static BrokerService broker;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = BrokerRuns.startBroker(dir.resolve("broker"));
	}

	@AfterAll
	static void stopBroker() throws Exception {
		BrokerRuns.stopBroker(broker);
	}

	static BrokerRuns.Run producer(String argQueue, int argNumMessages) throws Exception {
		// Each test passes its own queue name, so the two tests' counts stay apart.
		BrokerRuns.Run returnValue = new BrokerRuns.Run("com.galletro.perf.harness.ProducerObj", "mode=send", "jndiurl=none",
			"brokerurl=" + BrokerRuns.url(broker), "numdests=1", "destname=" + argQueue, "nummessages=" + argNumMessages);
		// the run starts on Enter
		OutputStream in = returnValue.process_.getOutputStream();
		in.write('\n');
		// Closing stdin after the newline leaves the child no further input.
		in.close();
		return returnValue;
	}

	@Test
	void sendsExactlyNumMessages() throws Exception {
		BrokerRuns.Run run = producer("Exact", 25);
		try {
			// The run must end by itself within 30 s with exit code 0; on failure its stderr is
			// shown.
			assertEquals(0, run.finish(30), run.err());
		} finally {
			run.kill();
		}
		assertTrue(run.out().contains("Sent 25 messages in "), run.out());
		assertEquals(25, BrokerRuns.enqueued(broker, "Exact"));
	}

	@Test
	void zeroSendsWithoutLimit() throws Exception {
		BrokerRuns.Run run = producer("Unlimited", 0);
		try {
			// Once "Test starting." is printed, the loop waits up to 20 s for the queue to pass
			// 100 messages.
			assertTrue(run.awaitOutput("Test starting.", 20), run.err());
			long end = System.currentTimeMillis() + 20000;
			while (BrokerRuns.enqueued(broker, "Unlimited") <= 100 && System.currentTimeMillis() < end) {
				Thread.sleep(100);
			}
			// The producer is still running after more than 100 sends, which shows that 0 sets no
			// limit; kill in finally then ends it.
			assertTrue(run.process_.isAlive(), run.out());
		} finally {
			run.kill();
		}
		assertTrue(BrokerRuns.enqueued(broker, "Unlimited") > 100);
	}
}
