/*
 * Sends single messages through ProducerObj on an embedded broker and checks what ConsumerObj or a
 * plain JMS consumer receives. One broker and one temporary directory serve the whole class. The
 * setup writes one input file for the file generator and two templates for the template generator.
 * The cases cover each message type with its generators, the sizes of constant map messages, and
 * the JMS delivery mode that each deliverymode setting gives.
 */
package com.galletro.perf.harness;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jms.Connection;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.Session;

import org.apache.activemq.broker.BrokerService;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

// Message types, generators and delivery modes of a run, through ProducerObj and ConsumerObj on the broker client.
@Timeout(30)
class MessageTypesTest {

	/**
	 * Being static, the directory lasts for the whole class and holds the broker data and the
	 * generator inputs.
	 */
	@TempDir
	static Path dir;
	static BrokerService broker;

	@BeforeAll
	static void startBroker() throws Exception {
		broker = BrokerRuns.startBroker(dir.resolve("broker"));
		Files.createDirectories(dir.resolve("input"));
		Files.writeString(dir.resolve("input/one.xml"), "<Doc>one</Doc>");
		Files.writeString(dir.resolve("xml.gen"), "<Order id=\"<?perf.value min=1 max=99 ?>\"><?perf.words count=3 ?></Order>");
		Files.writeString(dir.resolve("map.gen"), "id=<?perf.value ?>\ndest=<?perf.variable name=destinationnum ?>\n");
	}

	@AfterAll
	static void stopBroker() throws Exception {
		BrokerRuns.stopBroker(broker);
	}

	/**
	 * Builds parsed TestParams. The first five arguments set the mode, the direct broker URL, a
	 * single destination and its name, and the extra arguments follow; parse must accept them all.
	 */
	static TestParams params(String argMode, String argDest, String... argArgs) throws Exception {
		TestParams returnValue = new TestParams();
		String[] args = new String[argArgs.length + 5];
		args[0] = argMode;
		args[1] = "jndiurl=none";
		args[2] = "brokerurl=" + BrokerRuns.url(broker);
		args[3] = "numdests=1";
		args[4] = "destname=" + argDest;
		System.arraycopy(argArgs, 0, args, 5, argArgs.length);
		assertTrue(returnValue.parse(args));
		return returnValue;
	}

	/**
	 * Each row gives the message type, the generator class and, for the template generator, the
	 * template file.
	 */
	@ParameterizedTest
	@CsvSource({"bytes,ConstantMsgGenerator,", "text,ConstantMsgGenerator,", "xml,ConstantMsgGenerator,",
		"map,ConstantMsgGenerator,", "object,ObjectMsgGenerator,", "text,FileMsgGenerator,",
		"xml,TemplateMsgGenerator,xml.gen", "map,TemplateMsgGenerator,map.gen"})
	void consumerGetsTheMessageAndItsBodySize(String argType, String argGenerator, String argTemplate) throws Exception {
		// Each case uses its own queue, so a message left over from one case cannot reach another
		// case's consumer.
		String dest = "Types" + argType + argGenerator;
		// An empty template column arrives as null and becomes the path of a file named none in
		// the directory.
		String[] args = {"msgtype=" + argType, "msggenclass=" + argGenerator, "checkmsgsize=true",
			"msgfiledir=" + dir.resolve("input"), "msgtemplate=" + dir.resolve(argTemplate == null ? "none" : argTemplate)};
		TestParams send = params("mode=send", dest, args);
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		// The consumer's timer reports into a buffer, which is searched for the average message
		// size after wrapupStats.
		IntervalTimer timer = new IntervalTimer(1, new PrintStream(report), false);
		Connection connection = Driver.getConnectionFactory(send).createConnection();
		try {
			// The consumer is created and the timer started before the connection starts and
			// before the send, so the one message falls in interval 1.
			new ConsumerObj(0, connection.createSession(false, Session.AUTO_ACKNOWLEDGE), timer.getCollector(0), params("mode=rec", dest, args));
			timer.start();
			connection.start();
			// The producer has a Collector of its own, so its send is not counted by the
			// consumer's timer.
			ProducerObj producer = new ProducerObj(0, connection.createSession(false, Session.AUTO_ACKNOWLEDGE), new Collector(null, false), send);
			producer.sendMsg(0, producer.generateMsg(0));
			long end = System.currentTimeMillis() + 10000;
			// Polls for up to 10 s until the consumer has counted the message.
			while (timer.getCollector(0).queryCount() < 1 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			Thread.sleep(5);
			// intervalReport returns the interval's count, which must be exactly the one message.
			assertEquals(1, timer.intervalReport(1));
			timer.wrapupStats();
		} finally {
			connection.close();
		}
		Matcher size = Pattern.compile("Average Message Size = (\\d+)").matcher(report.toString());
		assertTrue(size.find(), report.toString());
		// With checkmsgsize=true the consumer measures each body, so the average size must be
		// positive.
		assertTrue(Integer.parseInt(size.group(1)) > 0, report.toString());
	}

	@Test
	void smallMapSizesGiveEmptyValues() {
		ConstantMsgGenerator generator = new ConstantMsgGenerator();
		// The test expects a size of 100 to give ten entries with empty values, and a size of 0 to
		// give no entries.
		generator.setConstMap(100);
		assertEquals(10, generator.generateMap(0, 0).size());
		assertEquals("", generator.generateMap(0, 0).getProperty("USER_00000000"));
		generator.setConstMap(0);
		assertEquals(0, generator.generateMap(0, 0).size());
	}

	/**
	 * The expected numbers are the JMS DeliveryMode constants, 2 for PERSISTENT and 1 for
	 * NON_PERSISTENT, so only pers is expected to be sent persistent.
	 */
	@ParameterizedTest
	@CsvSource({"pers,2", "nonpers,1", "nonpersrep,1", "async,1", "sync,1", "disc,1"})
	void brokerSpecificDeliveryModesAreSentNonPersistent(String argMode, int argJmsMode) throws Exception {
		String dest = "Mode" + argMode;
		TestParams send = params("mode=send", dest, "deliverymode=" + argMode);
		Connection connection = Driver.getConnectionFactory(send).createConnection();
		try {
			Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
			// The plain consumer exists before the send, so the queue holds the message for it.
			MessageConsumer consumer = session.createConsumer(session.createQueue(dest));
			connection.start();
			ProducerObj producer = new ProducerObj(0, connection.createSession(false, Session.AUTO_ACKNOWLEDGE), new Collector(null, false), send);
			producer.sendMsg(0, producer.generateMsg(0));
			// receive returns null if no message comes within 10 s, and the next line then fails
			// with an exception.
			Message message = consumer.receive(10000);
			assertEquals(argJmsMode, message.getJMSDeliveryMode());
		} finally {
			connection.close();
		}
	}
}
