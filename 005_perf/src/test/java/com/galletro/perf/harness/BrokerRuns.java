/*
 * Supports the harness tests. It starts and stops an embedded, non-persistent ActiveMQ broker on a
 * port the system picks, and gives its connect URL and a queue's enqueue count. Run launches a
 * class's main in a child JVM on this classpath and copies the child's stdout and stderr into
 * buffers that tests read while the child runs. Tests that send input to the child write to the
 * output stream of process_ themselves.
 */
package com.galletro.perf.harness;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;

/*
 * Test support: an ActiveMQ broker on 127.0.0.1 (a free port), and harness mains run in child JVMs,
 * since their runs end in System.exit.
 */
class BrokerRuns {

	static BrokerService startBroker(Path argDataDir) throws Exception {
		BrokerService returnValue = new BrokerService();
		// A nanoTime suffix gives each broker its own name when several test classes start brokers
		// in one JVM.
		returnValue.setBrokerName("test" + System.nanoTime());
		returnValue.setPersistent(false);
		returnValue.setUseJmx(false);
		// With no shutdown hook, callers stop the broker through stopBroker.
		returnValue.setUseShutdownHook(false);
		returnValue.setDataDirectory(argDataDir.toString());
		// Port 0 lets the system choose a free port; url reads the bound address back once the
		// broker has started.
		returnValue.addConnector("tcp://127.0.0.1:0");
		returnValue.start();
		returnValue.waitUntilStarted();
		return returnValue;
	}

	static void stopBroker(BrokerService argBroker) throws Exception {
		if (argBroker != null) {
			argBroker.stop();
			argBroker.waitUntilStopped();
		}
	}

	static String url(BrokerService argBroker) throws Exception {
		return argBroker.getTransportConnectors().get(0).getConnectUri().toString();
	}

	static long enqueued(BrokerService argBroker, String argQueue) throws Exception {
		// Gives the count of messages the broker has put on the queue, which tests compare with
		// harness totals.
		return argBroker.getDestination(new ActiveMQQueue(argQueue)).getDestinationStatistics().getEnqueues().getCount();
	}

	// A main running in a child JVM, its output collected as it comes.
	static class Run {
		final Process process_;
		final ByteArrayOutputStream out_ = new ByteArrayOutputStream();
		final ByteArrayOutputStream err_ = new ByteArrayOutputStream();

		Run(String argMainClass, String... argArgs) throws Exception {
			List<String> command = new ArrayList<>();
			command.add(System.getProperty("java.home") + "/bin/java");
			command.add("-cp");
			// Maven Surefire sets surefire.test.class.path to the test classpath; without it, the
			// JVM's own class path is used.
			command.add(System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")));
			command.add(argMainClass);
			command.addAll(Arrays.asList(argArgs));
			process_ = new ProcessBuilder(command).start();
			// Both streams are drained from the start, so a child that writes a lot of output does
			// not stall on a full pipe.
			copy(process_.getInputStream(), out_);
			copy(process_.getErrorStream(), err_);
		}

		private static void copy(InputStream argIn, ByteArrayOutputStream argOut) {
			Thread thread = new Thread(() -> {
				try {
					byte[] buffer = new byte[4096];
					// read returns -1 at the end of the stream, which ends the loop; an exception,
					// as when the process is killed, also ends the thread quietly.
					for (int n; (n = argIn.read(buffer)) > 0;) {
						// The writes here and the reads in out and err lock the same buffer, so a
						// test never sees a half-written chunk.
						synchronized (argOut) {
							argOut.write(buffer, 0, n);
						}
					}
				} catch (Exception e) {
				}
			});
			// As daemons, the copy threads do not keep the test JVM alive.
			thread.setDaemon(true);
			thread.start();
		}

		String out() {
			synchronized (out_) {
				return out_.toString();
			}
		}

		String err() {
			synchronized (err_) {
				return err_.toString();
			}
		}

		// Waits until stdout holds the text; false after the timeout.
		boolean awaitOutput(String argText, long argSeconds) throws InterruptedException {
			long end = System.currentTimeMillis() + argSeconds * 1000;
			// The loop also ends when the child exits, and the last check reads the output once
			// more, so text written just before exit still counts.
			while (!out().contains(argText) && System.currentTimeMillis() < end && process_.isAlive()) {
				Thread.sleep(100);
			}
			return out().contains(argText);
		}

		// Waits for the end of the run; kills it after the timeout. Returns the exit code, or -1000.
		int finish(long argSeconds) throws InterruptedException {
			// -1000 marks a timeout: the child is killed and no exit code is read.
			int returnValue = -1000;
			if (process_.waitFor(argSeconds, TimeUnit.SECONDS)) {
				returnValue = process_.exitValue();
			} else {
				kill();
			}
			return returnValue;
		}

		void kill() throws InterruptedException {
			// Tests also call kill in finally after a normal finish; for a process that has
			// already exited, waitFor returns at once.
			process_.destroyForcibly();
			process_.waitFor(10, TimeUnit.SECONDS);
		}
	}
}
