package com.galletro.perf.harness;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Hashtable;

import javax.jms.Connection;
import javax.jms.ConnectionFactory;
import javax.jms.JMSException;
import javax.jms.Session;
import javax.naming.Context;
import javax.naming.InitialContext;

/*
 * This class implements the main driver for a connection.
 * The constructor negotiates with the broker to get a connection, and
 *  creates the threads that may be necessary to satisfy the requested
 * test parameters in the props object. Producer threads are marked daemon
 * threads.
 */

public class Driver {


    private IntervalTimer intervalTimer;

    private ConnectionFactory factory;
    private Connection[] connection;

    //one or the other of these will be non-null, depending on
    //the test mode (producer or consumer).
    private Thread[] producerThread;
    private ConsumerObj[] consumer;

    private boolean isProducer;
    public static final String CODE_VERSION = "7.5.2";

    /**
     * SHORT date-time format, re-patterned only when the locale yields a SimpleDateFormat;
     * otherwise the locale's own short format is kept.
     */
    static public DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT,  DateFormat.SHORT);

    static {
	if (DATE_FORMAT instanceof SimpleDateFormat) {
	    ((SimpleDateFormat)DATE_FORMAT).applyPattern("yy/MM/dd kk:mm:ss");
	}
    }

    public Driver(IntervalTimer iTimer, TestParams props) {
	intervalTimer = iTimer;
	int numConnections = props.getInt("numconnections");
	int numSessions    = props.getInt("numsessions");

	// Gather args for Session creation from props.
	//
	String ackMode        =  props.getString("ackmode");
	// Unrecognized modes fall back to DUPS_OK. The warning is suppressed when the session is
	// transacted, because the JMS provider ignores the acknowledge mode for transacted sessions.
	int acknowledgeMode = Session.DUPS_OK_ACKNOWLEDGE;
	    if (ackMode.equalsIgnoreCase("auto")){
	      acknowledgeMode = Session.AUTO_ACKNOWLEDGE;
	    }
	    else if (ackMode.equalsIgnoreCase("client")) {
	      acknowledgeMode = Session.CLIENT_ACKNOWLEDGE;
	    }
	    else if (!ackMode.equalsIgnoreCase("dupsok") &&
		     !props.getBool("istransacted")){
	      System.err.println("Illegal acknowledge Mode = " +
				 ackMode + ", defaulting to DUPSOK");
	    }

	connection = new Connection[numConnections];
	Session[] session = new Session[numSessions];

	//
	// Allocate only the objects we'll actually be using.
	// Consumer objects create their own threads while Producers
	// use standard java.lang.Thread objects to drive the real
	// GeneratorThread code.
	//
	if (props.isProducer()) {
	    isProducer = true;
	    producerThread = new Thread[numSessions];
	} else {
	    isProducer = false;
	    consumer = new ConsumerObj[numSessions];
	}

	//
	// First, get the connection factory that will initialize the
	// connection(s).
	//
	factory = getConnectionFactory(props);
	try {
	    //
	    // Now, create connection(s) and session(s). Sessions are
	    // placed round-robin across connections according to order
	    // in the array.
	    //
	    for(int i = 0; i < numConnections; i++){
		// Every connection uses the same user and password. A failure here or in setClientID ends
		// in exit(), which terminates the JVM.
		connection[i] =
		    factory.createConnection(props.getString("user"),
					     props.getString("password"));
	        //
		// Set each connection Id to CLIENTID prefix -> MODE -> connection#
		// to ensure uniqueness during development/performance testing.
		//
		connection[i].setClientID(props.getString("clientid") + "/"
							   + props.getString("mode"       )
							   + "-"       + i);

	    }

	    for(int j = 0; j< numSessions; j++){
		// Session j goes on connection j % numConnections. With 5 sessions on 2 connections,
		// sessions 0, 2 and 4 share connection 0 and sessions 1 and 3 share connection 1.
		// numConnections must be at least 1, or this divides by zero.
		session[j] = connection[j%(numConnections)].createSession
		    (props.getBool("istransacted"), acknowledgeMode);
	      }

	    //
	    // Create the producers and consumers. They are initialized but not
	    // started. Their code can't be executed until the connection underlying them
	    // are started.
	    //
	    // NOTE that since it is running, the consumer can deliver messages as soon as it's
	    // created...so there's a potential race condition if we have multiple consumers and more
	    // then one connection. Many of the messages can be delivered in the short period of
	    // time that it takes the driver to get to the connections farther down in the list.
	    // This accentuates the problem of some consumers never reaching the "active" timing
	    // interval because they receive a momentary burp of messages, which causes the timing
	    // harness to skip the intervals. To fix this, we just ensure that the producer threads
	    // aren't gated by connection.start, but don't actually start them until after all the
	    // connections have been started.
	    //
	    for(int j = 0; j< numSessions; j++){
		if (isProducer) {
		    // j % numSessions always equals j here, so each producer or consumer gets its own
		    // session. Collector j must exist, so the timer needs at least numSessions clients.
		    producerThread[j] = new Thread
			( new ProducerObj(j, session[j%numSessions],
                                          intervalTimer.getCollector(j), props));
		    // Daemon producer threads do not keep the JVM alive after the main thread finishes.
		    producerThread[j].setDaemon(true);
		}  else {
		    consumer[j] = new ConsumerObj(j, session[j%numSessions],
						  intervalTimer.getCollector(j), props);
		}
	    }

	    //
	    // Now start each connection to get the show on the road.
	    //
	    for(int i = 0; i < numConnections; i++){
		// Consumers can receive as soon as their connection starts. Producer threads are started
		// only after every connection is running, so no consumer sees a burst of messages ahead of
		// the others.
		connection[i].start();
	    }
	    if (isProducer) {
		for(int j = 0; j< numSessions; j++){
		    producerThread[j].start();
		}
	    }
	} catch (JMSException jmse) {
	    System.err.println("\nJMSException while initializing Driver:");
	    jmse.printStackTrace();
	    exit();
	}
    }

    /*
     * Close the underlying connection(s) and terminate the JVM.
     */
    public void exit() {
	try {
	    // Consumer connections are stopped first so that delivery halts before each ConsumerObj is
	    // told to exit; only then are the connections closed.
	    if (!isProducer) {
		for (int i=0; i<connection.length; i++) {
         	    if (connection[i] != null) {
			connection[i].stop();
		     }
		}
		for (int i=0; i<consumer.length; i++) {
		    // Entries are null when initialization failed before their consumer was created.
		    if (consumer[i] != null) consumer[i].exit();
		}
	    }
	    for (int i=0; i<connection.length; i++) {
         	if (connection[i] != null) {
		    connection[i].close();
		}
	    }
	} catch (Exception e) {
	    System.err.println("In exit(): Ignoring JMSException while trying to close connection(s)");
	    e.printStackTrace();
	}
	// Always exits with status -1, even after a clean close, because this path is reached on
	// teardown or on an initialization failure.
	System.exit(-1);
    }


    /*
     * getConnectionFactory: attempt to use the supplied detailed broker info to
     * find the connection factory for our main connection.
     * The default behavior is:
     *  If the JNDI URL is present and not set to "none", try a JNDI lookup
     *  and return its result if successful.
     *  Otherwise, or if the JNDI lookup fails, create a connection factory
     *  for a direct connection; if that fails, throw a RuntimeException.
     */
    public static ConnectionFactory getConnectionFactory(TestParams props) {

	ConnectionFactory factory = null;
	Context context = null;

	// Get context for JNDI lookups if applicable
	//
	String domainName = props.getString("domainname");
	String jndiURL    = props.getString("jndiurl");
	// JNDI is used only when jndiurl is set and is not "none". Any lookup failure falls through to
	// a direct broker connection instead of aborting.
	if (jndiURL != null &&
	    !jndiURL.equalsIgnoreCase("none")) {
		Hashtable env = new Hashtable();
		        env.put(Context.INITIAL_CONTEXT_FACTORY,
				props.getString("initialcontext"));
		        env.put(Context.PROVIDER_URL, jndiURL);
		        env.put(Context.SECURITY_PRINCIPAL,
				props.getString("user"));
		        env.put(Context.SECURITY_CREDENTIALS,
				props.getString("password"));
			// Passes the domain name to the Sonic management-framework JNDI provider; getString
			// gives an empty string, never null, when it is not set.
			env.put("com.bradetec.jndi.mfcontext.domain",
				domainName);

	    //
	    // Now try to use supplied info to do JNDI lookup
	    //
	    try {
		context = new InitialContext(env);
		factory = (ConnectionFactory)context.lookup
			(props.getString("factoryname"));
		return factory;
	    } catch (Exception e) {
                // The password placed in SECURITY_CREDENTIALS is masked in the dump printed here.
                env.put(Context.SECURITY_CREDENTIALS, "********");
                System.err.println("Warning: JNDI lookup failed, context dump follows:" +
			env.toString());
	    }
	}

        System.err.println("Attempting direct connection to Sonic messaging broker.");
        try {
            // The direct factory takes its broker URL, selector-at-broker setting and fault
            // tolerance from TestParams, not from JNDI.
            factory = new progress.message.jclient.ConnectionFactory
		(props.getString("brokerurl"), props.getString("user"),
		 props.getString("password"));
	    ((progress.message.jclient.ConnectionFactory)factory).setSelectorAtBroker
			(TestParams.OPTION_SELECTOR_AT_BROKER);
	    ((progress.message.jclient.ConnectionFactory)factory).setFaultTolerant
			(TestParams.OPTION_FAULT_TOLERANT_CLIENT);
        } catch (JMSException e) {
	      throw new RuntimeException("Unable to create Sonic connection "
		      + "factory using direct connection", e);
        }

	return factory;
    }
}
