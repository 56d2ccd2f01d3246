/*
 * Runs TestHarness in child JVMs against an embedded broker and checks the interval lines, summary
 * totals, exit codes and CSV results file. Where two runs pair up, the receiving side starts
 * first, and the sender starts only after the receiver has printed its interval header. A few
 * tests call harness classes in this JVM: the JNDI failure dump, waking threads that wait on a
 * Collector, and the interval rate for a large count.
 */
package com.galletro.perf.harness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

// TestHarness runs (producer and consumer in two JVMs) against a broker on 127.0.0.1.
@Timeout(90)
class TestHarnessTest {

	@TempDir
	static Path dir;
	static BrokerService broker;
	static String common;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = BrokerRuns.startBroker(dir.resolve("broker"));
		// Every run shares these arguments: a direct broker URL, one connection and one-second
		// report intervals, which keep the runs short.
		common = "jndiurl=none brokerurl=" + BrokerRuns.url(broker) + " numconnections=1 rptintervalsecs=1";
	}

	@AfterAll
	static void stopBroker() throws Exception {
		BrokerRuns.stopBroker(broker);
	}

	static BrokerRuns.Run harness(String argArgs) throws Exception {
		// The argument string is split on single spaces, so no argument, such as the path of a
		// results file, may contain a space.
		return new BrokerRuns.Run("com.galletro.perf.harness.TestHarness", (common + " " + argArgs).split(" "));
	}

	static long number(String argText, String argRegex) {
		Matcher matcher = Pattern.compile(argRegex).matcher(argText);
		assertTrue(matcher.find(), argRegex + " in " + argText);
		return Long.parseLong(matcher.group(1));
	}

	@Test
	void pubAndSubPrintIntervalsAndSummaryAndAppendCsv() throws Exception {
		Path csv = dir.resolve("sub.csv");
		BrokerRuns.Run sub = harness("mode=sub numsessions=2 numdests=2 destname=PS@ numrptintervals=4 checklatency=true variablelist=mode,numsessions resultsfile=" + csv);
		BrokerRuns.Run pub = null;
		try {
			// The subscriber must be listening before the publisher starts, since a topic delivers
			// only to subscribers that exist when a message is published.
			assertTrue(sub.awaitOutput("Interval #", 30), sub.err());
			pub = harness("mode=pub numsessions=2 numdests=2 destname=PS@ numrptintervals=2 checklatency=true");
			// The publisher runs two intervals, so its output must hold Interval 2 and no Interval
			// 3.
			pub.finish(30);
			sub.finish(30);
		} finally {
			if (pub != null) pub.kill();
			sub.kill();
		}
		assertTrue(pub.out().contains("Interval 2\t"), pub.out());
		assertFalse(pub.out().contains("Interval 3\t"));
		long sent = number(pub.out(), "Total messages across run = (\\d+)");
		long received = number(sub.out(), "Total messages across run = (\\d+)");
		assertTrue(sent > 0 && received > 0, sent + " sent, " + received + " received");
		assertTrue(sub.out().contains("Average Message Latency = "), sub.out());
		// The file is new, so it holds the header and one row; variablelist puts mode and
		// numsessions ahead of the timer's columns.
		List<String> lines = Files.readAllLines(csv);
		assertEquals("mode,numsessions,TotalMsg,MsgRate,AvgLatency,MinLatency,MaxLatency,AvgMsgSize,MinMsgSize,MaxMsgSize", lines.get(0));
		assertEquals(2, lines.size());
		// The row must start with the subscriber's mode, its session count of 2 and its total for
		// the timing intervals.
		assertTrue(lines.get(1).startsWith("sub,2," + number(sub.out(), "Total Messages During timing intervals = (\\d+)") + ","), lines.get(1));
	}

	@Test
	void requestReplyGetsEveryReply() throws Exception {
		// The receiver runs six intervals, so it is still answering while the sender runs its one
		// interval.
		BrokerRuns.Run rec = harness("mode=rec numsessions=1 numdests=1 destname=RR numrptintervals=6 isforward=true forwarddest=UseReplyTo");
		BrokerRuns.Run send = null;
		try {
			assertTrue(rec.awaitOutput("Interval #", 30), rec.err());
			send = harness("mode=send numsessions=1 numdests=1 destname=RR numrptintervals=1 isreplyto=true checklatency=true msgtype=text");
			send.finish(30);
			rec.finish(30);
		} finally {
			if (send != null) send.kill();
			rec.kill();
		}
		// every send waited for its reply: no wait ran into the 5 s timeout
		long count = number(send.out(), "Average Message Latency = \\d+ \\(count=(\\d+)");
		long max = number(send.out(), "Average Message Latency = .*max=(\\d+)\\)");
		assertTrue(count > 0 && max < TestParams.REPLYTO_WAIT_TIMEOUT, send.out());
		// The receiver's total must be at least the sender's total.
		assertTrue(number(rec.out(), "Total messages across run = (\\d+)") >= number(send.out(), "Total messages across run = (\\d+)"));
	}

	@Test
	void nummessagesStopsAfterTheIntervalThatReachesIt() throws Exception {
		// With nummessages=1, intervalReport(1) returns at least 1, so the loop breaks after the
		// first of the 30 intervals and the summary is still printed; the test expects exit code
		// 255.
		BrokerRuns.Run send = harness("mode=send numsessions=1 numdests=1 destname=NM numrptintervals=30 nummessages=1");
		try {
			assertEquals(255, send.finish(30), send.err());
		} finally {
			send.kill();
		}
		assertTrue(send.out().contains("Interval 1\t"), send.out());
		assertFalse(send.out().contains("Interval 2\t"), send.out());
		assertTrue(send.out().contains("Overall Message Rate = "), send.out());
	}

	@Test
	void producerTotalCountsEverySend() throws Exception {
		// sleepmsecs=50 paces both sessions, and the printed total must equal the broker's enqueue
		// count for the queue.
		BrokerRuns.Run send = harness("mode=send numsessions=2 numdests=1 destname=PT numrptintervals=2 sleepmsecs=50");
		try {
			assertEquals(255, send.finish(30), send.err());
		} finally {
			send.kill();
		}
		assertEquals(BrokerRuns.enqueued(broker, "PT"), number(send.out(), "Total messages across run = (\\d+)"));
	}

	@Test
	void failedSetupEndsTheRun() throws Exception {
		Path template = Files.writeString(dir.resolve("bad.gen"), "<?perf.bogus ?>");
		// The template holds an unknown token, so setting up the generator fails and the run must
		// end with exit code 255 and the error in stderr.
		BrokerRuns.Run bad = harness("mode=send numsessions=1 numdests=1 destname=BT msggenclass=TemplateMsgGenerator msgtemplate=" + template);
		try {
			assertEquals(255, bad.finish(30), bad.err());
		} finally {
			bad.kill();
		}
		assertTrue(bad.err().contains("Unknown token bogus"), bad.err());
	}

	@Test
	void failedJndiLookupDumpsNoPassword() {
		TestParams params = new TestParams();
		// Port 1 and a factory class that does not exist make the lookup fail, though parse still
		// accepts the arguments.
		assertTrue(params.parse(new String[] {"mode=send", "jndiurl=tcp://127.0.0.1:1", "initialcontext=no.such.Factory", "password=S3cretPw"}));
		PrintStream err = System.err;
		ByteArrayOutputStream dump = new ByteArrayOutputStream();
		// System.err is swapped for a buffer to catch what getConnectionFactory prints, and it is
		// put back in finally even if the call throws.
		System.setErr(new PrintStream(dump, true));
		try {
			Driver.getConnectionFactory(params);
		} finally {
			System.setErr(err);
		}
		assertTrue(dump.toString().contains("JNDI lookup failed"), dump.toString());
		// The output must report the failure but must not contain the password value.
		assertFalse(dump.toString().contains("S3cretPw"), dump.toString());
	}

	@Test
	void finishWakesEveryWaitingThread() throws Exception {
		Collector collector = new Collector(null, true);
		Thread[] threads = {new Thread(collector::waitForStart), new Thread(collector::waitForStart)};
		for (Thread thread : threads) thread.start();
		// Waiting until both threads block in waitForStart makes sure finish wakes threads that
		// are really waiting, not ones that have yet to begin.
		for (Thread thread : threads) {
			while (thread.getState() != Thread.State.WAITING) Thread.sleep(10);
		}
		collector.finish();
		for (Thread thread : threads) {
			thread.join(5000);
			// Each thread must end within 5 s of finish.
			assertFalse(thread.isAlive());
		}
	}

	@Test
	void intervalRateOfMillionsOfMessagesIsPositive() throws Exception {
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		IntervalTimer timer = new IntervalTimer(1, new PrintStream(report), false);
		timer.start();
		// 3,000,000 messages in about 5 ms is a rate near 600 million per second; the pattern
		// accepts a minus sign, so a negative rate is read and fails the check rather than failing
		// to match.
		timer.getCollector(0).tally(3000000);
		Thread.sleep(5);
		timer.intervalReport(1);
		assertTrue(number(report.toString(), "Interval 1\t (-?\\d+)") > 0, report.toString());
	}

	@Test
	void badArgumentStopsBeforeTheRun() throws Exception {
		BrokerRuns.Run bad = harness("mode=send -bogus");
		try {
			// parse rejects the argument and main exits with code 0 before the banner, so CODE
			// VERSION never appears.
			assertEquals(0, bad.finish(30));
		} finally {
			bad.kill();
		}
		assertTrue(bad.err().contains("Error: unexpected argument - -bogus"), bad.err());
		assertFalse(bad.out().contains("CODE VERSION"));
	}
}
