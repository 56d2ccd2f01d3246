/*
 * Tests NetPing's clock offset on the loopback address in three cases: a real server measured
 * through TestParams with clockhost, a hand-made host that answers 10 s behind, and a client with
 * no server. Each test passes the port in the system property netping.port, which clearPort
 * removes after every test.
 */
package com.galletro.perf.tbx;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import com.galletro.perf.harness.TestParams;

// The clock offset against a NetPing server, on 127.0.0.1 only.
@Timeout(30)
class NetPingTest {

	@AfterEach
	void clearPort() {
		System.clearProperty("netping.port");
	}

	/**
	 * Port 0 lets the OS pick a free port; the socket closes on return, leaving only the number
	 * for the test to use.
	 */
	static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			return socket.getLocalPort();
		}
	}

	@Test
	void runWithClockhostGetsAnOffsetNearZero() throws Exception {
		int port = freePort();
		System.setProperty("netping.port", Integer.toString(port));
		Thread server = new Thread(() -> new NetPing(true, "127.0.0.1").runServer(false));
		server.start();
		try {
			// a client that comes before the server listens fails; try again
			TestParams params = null;
			// The deadline is 10 s, with 50 ms between tries; past it the last exception is
			// rethrown.
			for (long end = System.currentTimeMillis() + 10000; params == null;) {
				try {
					params = new TestParams();
					assertTrue(params.parse(new String[] {"mode=sub", "clockhost=127.0.0.1"}));
				} catch (RuntimeException e) {
					if (System.currentTimeMillis() > end) throw e;
					params = null;
					Thread.sleep(50);
				}
			}
			// Both ends read the same clock, so the offset should be near 0; 20 ms allows for
			// delays.
			assertTrue(Math.abs(params.correctionFactor()) <= 20, "offset " + params.correctionFactor());
		} finally {
			try {
				// A throwaway connection releases a server still blocked in accept, so join can
				// return.
				if (server.isAlive()) new Socket("127.0.0.1", port).close();
			} catch (java.io.IOException e) {
				// the server has already closed after its one client
			}
			server.join(10000);
		}
	}

	@Test
	void offsetIsThisClockMinusTheClockHostsClock() throws Exception {
		// a clock host whose clock is 10 s behind
		try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			System.setProperty("netping.port", Integer.toString(host.getLocalPort()));
			Thread server = new Thread(() -> {
				try (Socket socket = host.accept()) {
					DataInputStream in = new DataInputStream(socket.getInputStream());
					DataOutputStream out = new DataOutputStream(socket.getOutputStream());
					// Answers each long read with this clock minus 10000 ms; when the client
					// closes, readLong throws and the thread ends.
					while (true) {
						in.readLong();
						out.writeLong(System.currentTimeMillis() - 10000);
					}
				} catch (Exception e) {
				}
			});
			server.start();
			long offset = new NetPing(false, "127.0.0.1").runClient(false);
			server.join(10000);
			// Here this clock minus the host's is about +10000 ms, checked to within 20 ms.
			assertTrue(Math.abs(offset - 10000) <= 20, "offset " + offset);
		}
	}

	@Test
	void noServerFails() throws Exception {
		System.setProperty("netping.port", Integer.toString(freePort()));
		// Nothing listens on the port, so the connection fails and runClient is expected to throw.
		assertThrows(RuntimeException.class, () -> new NetPing(false, "127.0.0.1").runClient(false));
	}
}
