package com.galletro.perf.harness;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Properties;

import javax.jms.BytesMessage;
import javax.jms.JMSException;
import javax.jms.MapMessage;
import javax.jms.Message;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.jms.TextMessage;

/**
 * Abstract base class for all Message Generator classes.
 * The basic operation sequence is:
 * <ul>
 * <li> When the test begins, the appropriate subclass Generator object
 *      is created and configured using the given TestParams instance. 
 *      The <code>setup()</code> method is the appropriate place for subclasses
 *      to obtain the necessary parameters from the TestParams object.
 * <li> For each message sent/received, the appropriate method is called to
 *      generate the message associated with that destination and contents.
 * <li> When the test instance terminates, it its assumed that the default
 *      Java GC will clean of the package objects. The objects themselves
 *	should clean up their referenced objects.
 * </ul>
 * There is one type of generate() method corresponding to each of the 
 * JMS message types, and these methods must be implemented by subclasses.
 * Unless message caching is enabled, the final generate() method creates
 * the destination-specific messages on every iteration.
 */
public abstract class MsgGenerator {

    public static final int BYTES_MSG_TYPE   = 1;
    public static final int TEXT_MSG_TYPE    = 2;
    public static final int OBJECT_MSG_TYPE  = 3;
    public static final int MAP_MSG_TYPE     = 4;
    public static final int STREAM_MSG_TYPE  = 5;
    public static final int XML_MSG_TYPE     = 6;
    public static final int MULTIPART_MSG_TYPE	= 7;


    protected int msgType;
    protected int msgSize;
    protected int numObjects;
    protected boolean genProperties;	// set true if they are generated
    protected boolean dynamicProperties;	// set true if they may change
    protected TestParams params;
    protected boolean cacheMessages = false;

    //
    // For Message creation.
    //
    protected Session session;
    /**
     * One counter per destination, indexed by destid - 1. Each counter starts at startmsgnum.
     */
    private int[] iteration;             // next message number, per destination
    private Properties msgProps = null;
    private Message[] messageCache = null;       // pre-generated and prepared message
    private int cacheSize = 0;

    public MsgGenerator() {
    }

    /**
     * Generic setup method, which takes the necessary session and
     * parameter object references.  It initializes the <code>msgType</code> attribute,
     * then calls the subclass's setup to configure content generation.
     */
    public void setup(Session sessionIn, TestParams props) {
	this.session = sessionIn;
	this.params  = props;

	String type = params.getString("msgtype");
	if (type.equalsIgnoreCase("bytes")) {
	    msgType = MsgGenerator.BYTES_MSG_TYPE;
	} else if (type.equalsIgnoreCase("text")) {
	    msgType = MsgGenerator.TEXT_MSG_TYPE;
	} else if (type.equalsIgnoreCase("object")) {
	    msgType = MsgGenerator.OBJECT_MSG_TYPE;
	} else if (type.equalsIgnoreCase("map")) {
	    msgType = MsgGenerator.MAP_MSG_TYPE;
	} else if (type.equalsIgnoreCase("stream")) {
	    msgType = MsgGenerator.STREAM_MSG_TYPE;
	} else if (type.equalsIgnoreCase("xml")) {
	    msgType = MsgGenerator.XML_MSG_TYPE;
	} else if (type.equalsIgnoreCase("multipart")) {
	    msgType = MsgGenerator.MULTIPART_MSG_TYPE;
	} else {
	    throw new RuntimeException("Illegal message type: " + type);
	}


	// check if we need to generate message properties
        if ((params.getString("msgproperties")).equalsIgnoreCase("none")) {
	    genProperties = false;
	} else {
	    genProperties = true;
	}
	
	if (msgType == MsgGenerator.OBJECT_MSG_TYPE) {
	    numObjects   = params.getInt("numobjects");	    
	}
	msgSize      = params.getInt("msgsize");

	//
	// Invoke subclass's setup and then set up the properties.
	//
	setup();
	// Runs after the subclass's setup(), so a subclass override of setupProperties can rely on its
	// own state already being initialized.
	if (genProperties) setupProperties();
	
	int numDests = params.getInt("numdests");
	iteration = new int[numDests];
	Arrays.fill(iteration, params.getInt("startmsgnum"));

	//
	// Init cache.
	//
	cacheSize = params.getInt("msgcache");
	if (cacheSize > 0){
	  messageCache = new Message[cacheSize];
	  for(int i=0; i<cacheSize; i++){
	    // Cached messages are built for destinations 1..numDests in rotation. Building them
	    // advances the iteration counters, so live numbering starts cacheSize / numDests messages
	    // later per destination.
	    messageCache[i] = generate((i%numDests)+1);
	  }
	  cacheMessages = true;
	}
    }	
 

    /**
     * Configures content generation; subclasses implement as necessary for setup.
     */
    public abstract void setup();

    /**
     * Configures the generation of message properties.
     * 
     * MsgGenerator can create static properties or dynamic properties. Localized
     * dynamic properties will allow variable data to be embedded in property values. 
     * To include the destination index and the iteration number of the property
     * generation call, you can include the symbols @ and # in the property value,
     * respectively:
     * 
     * <pre>
     * msgproperties={Global=Value,AnotherGlobal=AnotherValue}
     * msgproperties={DestIndex=@,Number=#}
     * msgproperties={Tricky=Dest@,EvenTrickier=#Hand@}
     * </pre>
     * 
     */
    protected void setupProperties() {	
	msgProps = new Properties();
	String propString = params.getString("msgproperties");
	dynamicProperties = false;
	
	if (!(propString.startsWith("{") && propString.endsWith("}"))) {
		System.err.println("MsgGenerator: Invalid Properties list: '" + 
				propString + "', ignoring. " +
				"Correct format is '{Prop1=val1,Prop2=val2,...}'");
	    return;
	}
	
	// Strips the braces. Pairs are split on every comma, so values cannot contain commas. Entries
	// without "=" are skipped.
	String parmString = propString.substring(1, propString.length()-1);
	
	// Split a string of properties into pairs delimited by ","
	int current	= 0;
	int end		= parmString.length();
	while (current < end) {
	    int comma = parmString.indexOf(",", current); // find pair delimiter
	    String entry;
	    if (comma == -1) {
	    	entry	= parmString.substring(current, end);
	    	current	= end;
	    } else {
	    	entry	= parmString.substring(current, comma);
	    	current = comma + 1;
	    }
	    
	    // "entry" now contains a single property/value pair;
	    // the value may itself contain "=" characters
	    int equals = entry.indexOf("=");
	    if (equals < 0) {
	    	System.err.println("MsgGenerator: Illegal properties pair '" + entry + "', ignoring.");
	    	continue;
	    }
	    String key = entry.substring(0, equals);
	    String val = entry.substring(equals + 1);
	    
	    // Any value containing "@" or "#" makes every message build a fresh Properties object,
	    // instead of sharing the static one.
	    if (val.indexOf("@") >= 0 || val.indexOf("#") >= 0) {
	    	dynamicProperties = true;
	    }
	    msgProps.setProperty(key, val);
	}
    }

    /**
     * Choose a new specific set of message properties. Uses inheritance 
     * from the default, global properties as a basis for generating the
     * specific properties.
     *  
     * @param destindx	The destination number, for dyn. destination-specific properties
     * @param iter	The message iteration number, for dyn. message-specific properties
     * @return	Properties object for property values for messages sent to the given destindx
     */
    protected Properties generateProperties(int destindx, int iter) {
	if (!dynamicProperties) {
	    return msgProps;
	} else {
	    // Keys are copied into dynProps, so setProperty below overrides the defaults and does not
	    // modify msgProps.
	    Properties dynProps = new Properties(msgProps);
	    
	    // inspect each property and replace "@", "#" with their values
	    Enumeration itr = msgProps.keys();
	    while (itr.hasMoreElements()) {
	    	String key = (String)itr.nextElement();
	    	String val = dynProps.getProperty(key);
	    	// replaceAll treats "@" and "#" as regex literals. For example, "Dest@" for
	    	// destination index 2 becomes "Dest2".
	    	val = val.replaceAll("@", Integer.toString(destindx));
	    	val = val.replaceAll("#", Integer.toString(iter));
	    	dynProps.setProperty(key, val);
	    }
            return dynProps;    	
	}
    }
	
    /**
     * Subclasses should override the generation methods that are 
     * appropriate to the message type.
     * @param destid	The ID of the destination (1.. ? )
     */
    public Message generate(int destid) {
	byte[] bytes;
	String text;
	Properties props;
	Serializable obj;
	Enumeration itr;
	String key;
	String val;

	//
	// Setup.
	//
	Message msg;
	int destindx = destid - 1;
	// Post-increment: this message uses the current count, and the next message on this
	// destination gets the count plus one. destid must be in 1..numdests.
	int iter = iteration[destindx]++;

	if(this.cacheMessages){
	  // Cached messages are shared and returned again in rotation. For example, with cacheSize 4,
	  // destid 1 and iteration 6, the index is (6 + 1) % 4 = 3.
	  return messageCache[(iter + destid) % cacheSize];
	}

	try {
	    if (msgType == MsgGenerator.BYTES_MSG_TYPE) {
	    	msg = session.createBytesMessage();
	    	((BytesMessage)msg).clearBody();
		bytes = generateBytes(destindx, iter);    
		((BytesMessage)msg).writeBytes(bytes);

	    } else if (msgType == MsgGenerator.TEXT_MSG_TYPE) {
		msg = session.createTextMessage();
		text = generateText(destindx, iter);    
		((TextMessage)msg).setText(text);
        } else if (msgType == MsgGenerator.XML_MSG_TYPE) {
            // XML messages require a Sonic session, so this cast fails with any other JMS
            // provider.
            msg = ((progress.message.jclient.Session)session).createXMLMessage();
            text = generateText(destindx, iter);
            ((TextMessage)msg).setText(text);

	    } else if (msgType == MsgGenerator.OBJECT_MSG_TYPE) {
		msg = session.createObjectMessage();
		obj = generateObject(destindx, iter);	    
		((ObjectMessage)msg).setObject(obj);

	    } else if (msgType == MsgGenerator.MAP_MSG_TYPE) { 
		msg = session.createMapMessage();
		props = generateMap(destindx, iter);
		itr = props.propertyNames();

		while (itr.hasMoreElements()) {
		    key = (String)itr.nextElement();
		    val = props.getProperty(key);
		    ((MapMessage)msg).setString(key, val);
		}	
	    } else {
		// Stream and multipart types only log a message and send an empty text message.
		msg = session.createTextMessage();
		System.err.println("MsgGenerator: Unsupported message type " + params.getString("msgtype"));
	    }

	    // generate message properties here, if requested
	    if (genProperties) {
	    	// Cleared before the properties are set, because the message is new here and no
	    	// earlier properties should leak into it.
	    	msg.clearProperties();
	    	props = generateProperties(destindx, iter);
	    	itr = props.propertyNames();
	    	while (itr.hasMoreElements()) {
	    		key	= (String)itr.nextElement();
	    		val = props.getProperty(key);
	   		msg.setStringProperty(key, val);
	    	}
	    } 
	    return msg;
	} catch (JMSException e) {
	    throw new RuntimeException("Fatal in message generation", e);
	}
    }
	
    /** Produces the contents of the next bytes message */
    public abstract byte[] generateBytes(int destnum, int iter);

    /** Produces the contents of the next text message */
    public abstract String generateText(int destnum, int iter);

    /** Produces the contents of the next object message */
    public abstract Serializable generateObject(int destnum, int iter);

    /** Produces the contents of the next map message */
    public abstract Properties generateMap(int destnum, int iter);
    	
}
