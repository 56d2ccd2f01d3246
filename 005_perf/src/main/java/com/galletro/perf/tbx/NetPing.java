package com.galletro.perf.tbx;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/*
 * Measures the offset between the local clock and the clock of a time server host.
 * The server ("java NetPing server [forever]") answers each ping with its clock time; the client
 * pings it a few times and keeps the sample with the shortest round trip. The TCP port is the
 * system property netping.port (default DEFAULT_PORT) on both sides.
 */
public class NetPing {

    public static final int DEFAULT_PORT = 2508;
    public static final int NUM_PINGS = 10;

    private boolean isServer_;
    private String host_;
    private int port_;

    public NetPing(boolean isServer, String host) {
	isServer_ = isServer;
	host_ = host;
	// Integer.getInteger gives DEFAULT_PORT when the property is unset or not a number.
	port_ = Integer.getInteger("netping.port", DEFAULT_PORT).intValue();
    }

    /**
     * Returns this host's clock minus the clock host's clock in ms: the server's time is taken
     * to be read half way through the round trip.
     */
    public long runClient(boolean verbose) {
	long returnValue = 0;
	try {
	    Socket socket = new Socket(host_, port_);
	    try {
		// Turns off Nagle's algorithm so each 8-byte ping leaves at once instead of waiting to be
		// combined.
		socket.setTcpNoDelay(true);
		DataOutputStream out = new DataOutputStream(socket.getOutputStream());
		DataInputStream in = new DataInputStream(socket.getInputStream());
		long bestRoundTrip = Long.MAX_VALUE;
		for (int i = 0; i < NUM_PINGS; i++) {
		    long sendTime = System.currentTimeMillis();
		    out.writeLong(sendTime);
		    out.flush();
		    long hostTime = in.readLong();
		    long receiveTime = System.currentTimeMillis();
		    long roundTrip = receiveTime - sendTime;
		    // Example: sent at 1000, reply read at 1040 with host time 5000. The round trip is 40
		    // and the offset is 1000 + 20 - 5000 = -3980.
		    long offset = sendTime + roundTrip / 2 - hostTime;
		    if (verbose)
			System.out.println("NetPing " + host_ + ": round trip=" + roundTrip + " ms, offset=" + offset + " ms");
		    // The shortest round trip bounds the error of the half-way guess most tightly. With
		    // equal trips, the first sample is kept.
		    if (roundTrip < bestRoundTrip) {
			bestRoundTrip = roundTrip;
			returnValue = offset;
		    }
		}
	    } finally {
		socket.close();
	    }
	} catch (Exception e) {
	    // Runtime exceptions pass unchanged; checked ones are wrapped with the host and port.
	    if (e instanceof RuntimeException) throw (RuntimeException)e;
	    throw new RuntimeException("NetPing: cannot get the clock of " + host_ + ":" + port_, e);
	}
	if (verbose)
	    System.out.println("NetPing " + host_ + ": clock correction=" + returnValue + " ms");
	return returnValue;
    }

    /**
     * Answers the pings of one client, or of every client in turn when forever is true.
     * The server listens on all interfaces unless a host was given.
     */
    public void runServer(boolean forever) {
	try {
	    ServerSocket server = (host_ == null) ? new ServerSocket(port_)
		: new ServerSocket(port_, 50, InetAddress.getByName(host_));
	    try {
		do {
		    Socket socket = server.accept();
		    try {
			socket.setTcpNoDelay(true);
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
			    // The value read is ignored and only paces one reply per ping. When the client
			    // closes, readLong throws EOFException, which ends this client.
			    in.readLong();
			    out.writeLong(System.currentTimeMillis());
			    out.flush();
			}
		    } catch (IOException ioe) {
			// the client has finished
		    } finally {
			socket.close();
		    }
		} while (forever);
	    } finally {
		server.close();
	    }
	} catch (Exception e) {
	    if (e instanceof RuntimeException) throw (RuntimeException)e;
	    throw new RuntimeException("NetPing server on port " + port_ + " failed", e);
	}
    }

    public static void main(String argv[]) {
	if (argv.length < 1 || !argv[0].equalsIgnoreCase("server")) {
	    System.err.println("usage: java [-Dnetping.port=" + DEFAULT_PORT + "] NetPing server [forever]");
	    System.exit(1);
	}
	boolean forever = argv.length > 1 && argv[1].equalsIgnoreCase("forever");
	// A null host makes the server listen on all interfaces.
	NetPing netping = new NetPing(true, null);
	System.out.println("NetPing server on port " + netping.port_ + (forever ? ", forever" : ", for one client"));
	netping.runServer(forever);
    }
}
