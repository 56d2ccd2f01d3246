package com.galletro.perf.harness;

import com.galletro.perf.tbx.NetPing;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Test parameterization mechanism.
 * <p>
 *
 * TestParams serves as the central registry for parameters that may be used 
 * to control the operation of the TestHarness, and of the Publisher and 
 * Subscriber; it extends java.util.Properties as an implementation convenience.
 * Parameter values are read through the accessor methods (getString, getBool 
 * and getInt), which look up the lower case version of the parameter name.
 * Important parameters include the following:
 * <ul>
 *   <li><code>mode</code> - this value (generally specified 
 *   via a command line argument) indicates the mode of the client testharness 
 *   (publisher, subscriber, sender, receiver) and consequently controls which
 *   specific elements of the <code>Properties</code> apply to this test; many
 *   <code>Properties</code> apply only to one or two clientModes.
 *   <li><code>numsessions</code> - for publishers and subscribers,
 *   this specifies the number of JMS producers or consumers managed by this
 *   testharness JVM.
 *   <li><code>destname</code> - this specifies the name of the topic
 *   or queue accessed by the producer(s) or consumer(s); if the name contains
 *   the '@' symbol, this symbol will be replaced with the destination
 *   number for this JMS producer or consumer to create a unique destination name.
 * </ul>
 * <p>
 *
 * Parameter values are assigned from command line arguments or from properties
 * files, with command line arguments overriding properties file values.  
 * Property names are converted to lower case; hence property names are 
 * case-insensitive.  For example,
 * 
 * <pre>
 * 	java TestParams mode=publisher numSessions=2
 * </pre>
 *
 * resolves to
 *
 * <pre>
 *	mode=publisher
 *	numsessions=2
 * </pre>
 *
 * Parameters are validated during the <code>parse()</code> method; invalid
 * values are replaced with their defaults.
 * Parameter validation is performed primarily by the TestParam class.
 * <p>
 *
 * If you specify a <code>-prompt</code> argument on the command line, the
 * values of the parameters can be interactively reviewed, and changed 
 * as desired.  An "edit properties" mode and a "save properties file" mode
 * are included to facilitate such changes in test configurations.
 *
 */
public class TestParams extends Properties
{
    // Properties
    public int clientMode = MODE_UNKNOWN;	// indicates Publisher, Subscriber, Sender or Receiver
    public static boolean isVerbose = false; 	// if true, show detailed parameter help/validation info

    // console reader used for interactive prompts
    private BufferedReader sysin =
	new BufferedReader(new InputStreamReader(System.in));
    private String propFile = "testharness.properties";
    /**
     * Long.MAX_VALUE marks "not yet computed"; parse() sets it to 0 for localhost or to the
     * NetPing result.
     */
    private long   correctionFactor = Long.MAX_VALUE; // correction factor between local and remote clocks
    private ArrayList variables = null;		// list of variables contained in current props set

    public static final long serialVersionUID = 487075001L;
    /**
     * The order of the letters is significant; see getIntValue.
     */
    public static final String INT_SCALARS = "kmg"; // invalid scale specifications == no scale
 
    // types of client mode supported by this JMS test harness 
    public static final int MODE_UNKNOWN = 0;
    public static final int MODE_PUB = 1;
    public static final int MODE_SUB = 2;
    public static final int MODE_SEND = 3;
    public static final int MODE_REC = 4;

    // common strings for parameterization
    public static final String PROPERTY_PREFIX = "testharness.";
    public static final String TH_LATENCY_PROPERTY = "THSendTime";

    public static final String DEFAULT_MSG_GENERATOR_PACKAGE = "com.galletro.perf.harness";

    // Sonic-specific parameters
    public static final boolean SET_DISABLE_MESSAGEID = false;
    public static final boolean SET_DISABLE_MESSAGE_TIMESTAMP = false;
    public static final int MESSAGE_TIME_TO_LIVE = 0; // no expiration
    
    // arbitrary timeout for reply message wait
    public static final int REPLYTO_WAIT_TIMEOUT = 5000;

    // frequency of showing progress in verbose mode (updates per iteration)
    public static final int NUM_VERBOSE_ITERATIONS = 100;

    public static final int MIN_STARTUP_SLEEP_MSECS = 50;

    // accessors for clientMode type
    public boolean isPubsub()	{ return clientMode == MODE_PUB || clientMode == MODE_SUB; }
    public boolean isPtp()	{ return clientMode == MODE_SEND || clientMode == MODE_REC; }
    public boolean isProducer() { return clientMode == MODE_PUB || clientMode == MODE_SEND; }
    public boolean isConsumer() { return clientMode == MODE_SUB || clientMode == MODE_REC; }
    public long correctionFactor() { return correctionFactor; }

    /* default constructor used only when parameters are read from java env */
    public TestParams()
    {
        super();

	// Built-in names are lower case, so the matching system properties must use lower-case names
	// as well.
	Iterator itr = TestParam.list(false);
	while (itr.hasNext())
	{
	    TestParam param = (TestParam)itr.next();

	    // put the name and system-derived value or the default value
	    put(param.paramName, System.getProperty(param.paramName, param.defaultVal));
	}
    }

    /* constructor creating a parameter set whose defaults are taken from
     * the parent parameter set, with the given client mode
     */
    TestParams(TestParams parent, int mode)
    {
	// Passes the parent in as the Properties defaults table, so getProperty falls back to the
	// parent's values while put/setProperty on this set leave the parent unchanged. Setting
	// clientMode here means validate() will not prompt for a mode.
	super(parent);

	clientMode = mode;
    }


    // use these getters to access parameters - setters not needed - 
    // use direct put() if necessary

    /** accessor - there is no isInt() method since all Properties are initially 
     * String values.  If it cannot be converted to an int, the parameter default
     * from the TestParam list is returned; if the property is not found, 1 is returned.
     * @param propName the full name of the parameter
     * @return the value of the parameter as an int type
     */
    public int getInt(String propName)
    {
        // Returned when the property is missing or blank, so a missing numeric parameter reads as
        // 1, not 0.
        int value = 1;
	
	// all parameter keys are assumed to be specified in lower case
        String propVal = getProperty(propName.toLowerCase());
        if (propVal != null)
            propVal = propVal.trim();

        // Blank values are caught here because getIntValue cannot handle an empty string.
        if (propVal == null || propVal.length() == 0)
            System.err.println("Numeric property not found: " + propName);
        else
	    try
	    {
	        value = getIntValue(propVal);
	    }
	    catch (NumberFormatException e)
	    {
		// get the default value if we can find it in the TestParam list
		TestParam param = TestParam.get(propName);

		if (param.dataType.equalsIgnoreCase("number"))
		{
		    try
		    {
			value = getIntValue(param.defaultVal);
		    }
		    catch (NumberFormatException nfe)
		    {
	    	        throw new RuntimeException("Illegal numeric parameter default for " + propName);
		    }
		}
		else
	    	    System.err.println("Not a numeric parameter: " + propName);
	    }
        return value;
    }



    // routine to evaluate int values that may have 'k', 'm' or 'g' appended  
    // multiplier ('k' for 1<<10, 'm' for 1<<20, 'g' for 1<<30)
    public static int getIntValue(String input)
    {
	String numericPart = input;
	int value;

	// first, look up the last character as a possible scale specifier, in either case
	int scale = INT_SCALARS.indexOf(input.substring(input.length()-1).toLowerCase());

	boolean isScaled = false;

	// if the last character is one of the scalars, chop it off
	if (scale >= 0 && input.length() > 1)
	{
	    isScaled = true;
	    numericPart = input.substring(0, input.length()-1);
	}

	value = Integer.parseInt(numericPart);

	// Examples: "2k" gives 2 * 1024 = 2048, "3m" gives 3 * 1048576 = 3145728, "1g" gives
	// 1073741824. The arithmetic is plain int with no overflow check, so "2g" wraps to
	// Integer.MIN_VALUE.
	if (isScaled)
	{
	    value *= (1 << 10);  // kilo

	    if (scale > 0)
	        value *= (1 << 10);  // mega

	    if (scale > 1)
	        value *= (1 << 10);  // giga
	}

	return value;
    }


    /** accessor - if property is not found, return false
     * @param propName the full name of the parameter
     * @return the value of the parameter as a boolean type
     */
    public boolean getBool(String propName)
    {
        String propVal = getProperty(propName.toLowerCase());

        if (propVal == null)
        {
            System.err.println("Boolean property not found: " + propName);
            return false;
        }

        // Unlike getString and getInt, the value is not trimmed, so " true" is reported as illegal
        // and read as false. The comparison itself ignores case.
        if (propVal.equalsIgnoreCase("true"))
            return true;
        else if (propVal.equalsIgnoreCase("false"))
            return false;
        else
        {
            System.err.println("Error:" + propName +
		" contains illegal boolean property: " + propVal +
		" - defaulting to false");
            return false;
        }
    }

    /** accessor - if no value, returns an empty string.
     * @param propName the full name of the parameter
     * @return the value of the parameter as a String type
     */
    public String getString(String propName)
    {
	String propVal = getProperty(propName.toLowerCase());
	if (propVal != null)
	    propVal = propVal.trim();

	if (propVal == null)
	    propVal = "";

	return propVal;
    }


    /**
     * Command-line parse method.  Assigns parameter values, optionally 
     * allows changes to those values, and returns status indicating whether
     * to proceed, display help info OR quit after parameter changes.  If there
     * was an error, only the short usage text is shown.  Note that interactive 
     * changes will be added to existing properties file behavior, and, if 
     * requested, saved to a new properties file.
     * @param argv the test harness command line arguments
     * @return true if all parsing and validation is successful 
     */
    public boolean parse(String[] argv)
    {
	String arg;
	boolean isInteractive = false;
	boolean showHelp = false;
	boolean showVersion = false;

	int i = 0;
	while (i < argv.length)
	{
	    arg = argv[i];

	    // Options are matched ignoring case. Help and version are only flagged here and acted on
	    // after the whole of argv has been read, so a -props file is still loaded first.
	    if (arg.startsWith("-"))
	    {   
		// check for illegal/duplicate specification
		if (arg.equalsIgnoreCase("-help"))
		{
		    showHelp = true;
		}
                else if (arg.equalsIgnoreCase("-version"))
                {
                    showVersion = true;
                }
		else if (arg.equalsIgnoreCase("-prompt"))
		{
		    isInteractive = true;
		}
		else if (arg.equalsIgnoreCase("-props"))
		{
		    // Consumes the next argument as the file name; "-props" as the last argument throws
		    // ArrayIndexOutOfBoundsException. The file is loaded at this point in argv order, so
		    // it overwrites any name=value arguments that came before it, and later name=value
		    // arguments override the file.
		    propFile = argv[++i];

		    try
		    {
		        load(new FileInputStream(propFile));

			// as a convenience, allow specification for undefined properties; if
			// so, we should add these to the master list.
			Enumeration keys = propertyNames();
			while (keys.hasMoreElements())
			{
			    String key = (String)keys.nextElement();
			    if (!TestParam.exists(key))
			    {
				TestParam.add(key);
			    }
			    if (!key.equals(key.toLowerCase()))
			    {
			        // replace the value to be based on a lower case version
				String val = getProperty(key);
				remove(key);
				setProperty(key.toLowerCase(), val);
			    }
			}
		    }
		    catch (Exception e)
		    {
		        System.err.println("Missing properties file, ignored: " + propFile);
		    }
		}
		else if (arg.equalsIgnoreCase("-verbose"))
		{
		    isVerbose = true;
		}
		else
		{
		    // error - this is not a valid argument
		    System.err.println("Error: unexpected argument - " + arg);
		    usage(false);
		    return false;
		}
	    }
	    else
	    if (arg.indexOf("=") > 0)
	    {
		// this may be a user-defined property - put it in the Properties map
		int equalSign = arg.indexOf("=");
		String propName = arg.substring(0, equalSign);
		String propValue = arg.substring(equalSign + 1);
		if (!TestParam.exists(propName))
		    TestParam.add(propName);
		// Stored under the lower-case name because every getter looks up the lower-case form.
		setProperty(propName.toLowerCase(), propValue);
	    }
	    else
	    {
		// unexpected token - this is not a valid argument
		System.err.println("Error: unexpected argument - " + arg);
		usage(false);
		return false;
	    }

	    i++;
	}

        // Help takes precedence over version; both return false before any validation or clock
        // correction.
        if (showHelp)
        {
            usage(true);
            return false;
        }

        if (showVersion)
        {
            System.err.println("Progress Sonic Test Harness, all rights reserved.\n\tVersion = 7.5.2");
            return false;
        }

	String mode = getProperty("mode");

	if (mode == null)
	    mode = "unknown";
	else
	    mode = mode.toLowerCase();

	// we won't ask about this value requested option is -prompt 
	if (isInteractive)
	    mode = "originally " + mode;

	// validate initial parameters; if mode param is invalid, user will be 
	// prompted for modification; if mode is valid and other 
	// parameters are invalid, they are replaced with their defaults
	validate(mode);

	// if desired, execute interactive prompting to review/adjust Properties 
	// and possibly save results to properties file
	if (isInteractive)
	    promptForProps();

	// This runs after interactive prompting, so a clockhost changed at the prompt is the one
	// pinged. correctionFactor keeps Long.MAX_VALUE if parse returns early for help, version or an
	// argument error.
	String clockHost = getString("clockhost");

        if (clockHost.equalsIgnoreCase("localhost"))
	    correctionFactor = 0;
	else
	{
	    NetPing netping = new NetPing(false, clockHost);
	    correctionFactor = netping.runClient(false);
	}

	return true;
    }


    /**
     * Interactive prompt method.  Uses properties parameter list to prompt
     * user for new values - several options are provided.  Afterwards the
     * user may enter user-defined properties, and optionally save all
     * settings to a properties file.
     */
    protected void promptForProps()
    {
	System.out.println("For each property I will print the current value, then prompt you for options:");
	System.out.println("\tReply '?' for more a more detailed description of the property");
	System.out.println("\tReply 'X' to change the value of the property");
	System.out.println("\tReply 'D' to revert to the default value for the property");
	System.out.println("\tReply 'B' to go Back to the previous param");
	System.out.println("\tReply 'Q' to quit entering params and continue test harness");
	System.out.println("\tDefault is to keep this value for the property");
	System.out.println("Always terminate your response, even if null, with a carriage return");

	// Index 0 is skipped on the assumption that "mode" is the first entry registered in the static
	// block; keep that registration first or another parameter will be skipped.
	int indx = 1;  // skip the first entry (the mode parameter)

	Object[] paramlist = TestParam.allParams();

	while (indx < paramlist.length)
	{
	    Object item = paramlist[indx];

	    if (item instanceof String)
	    {
		System.out.println(item);
		indx++;
	    }
	    else
	    if (item instanceof TestParam)
	    {
		TestParam param = (TestParam)item;

		String name = param.paramName;
		System.out.println("\n" + name + " = " + getProperty(name.toLowerCase()) +
				 "\t\t(" + param.promptTxt + ")");
		System.out.println("\t Action(?|X|D|B|Q|<cr>):");

		try
		{
		    String response = sysin.readLine().toLowerCase();

		    if (response.startsWith("?"))
		    {
			System.out.println("\n\t" + param.promptTxt + ": " + param.helpTxt);
		    }
		    else
		    if (response.startsWith("d"))
		    {
			setProperty(name, param.defaultVal);
		    }
		    else
		    if (response.startsWith("x"))
		    {
			System.out.print("\tEnter new value:");

			String val = sysin.readLine().trim();

			setProperty(name, val);
		    }
		    else
		    if (response.toLowerCase().startsWith("b"))
		    {
		        // Steps back one entry, and one more if it lands on a category header, so the
		        // previous parameter is shown next; at the first parameter it goes back to the
		        // header before it, never to the skipped mode entry. '?', 'D' and 'X' leave indx
		        // unchanged, so the same parameter is shown again after them.
		        if (--indx > 1 && paramlist[indx] instanceof String)
			    indx--;
		    }
		    else
		    if (response.toLowerCase().startsWith("q"))
		    {
		        indx = paramlist.length;
		    }
		    else
		    {
		        indx++;	// move on to the next value
		    }
		}
		catch (IOException ioe)
		{
	    	    ioe.printStackTrace();
		    System.exit(-1);
		}
	    }
	}

	boolean enteringCustomParams = true;

	System.out.print("\tNow you can enter custom parameter/property values (enter 'q' to quit).\t");

	while (enteringCustomParams)
	{
	    try
	    {
		System.out.print("\tEnter new param name or 'q(uit)':");

		String response = sysin.readLine().trim();

		if (response.equalsIgnoreCase("q") ||
		    response.equalsIgnoreCase("quit") ||
		    response.equals(""))
		{
		    enteringCustomParams = false;
		}
		else
		{
		    // The value is read as a second line and stored untrimmed.
		    String val = sysin.readLine();

		    // add the new name to the master list if it doesn't exist
		    if (!TestParam.exists(val))
			TestParam.add(response);

		    // Stored under the name as typed; the getters look up the lower-case form, so only
		    // names entered in lower case can be read back through them.
		    super.setProperty(response, val);
		}
	    }
	    catch (IOException ioe)
	    {
		ioe.printStackTrace();
		System.exit(-1);
	    }
	}

	try
	{
	    System.out.print("\nSave settings to a property file (Y/N)?");
	    String response = sysin.readLine().trim();

	    if (response.equalsIgnoreCase("y"))
	    {
	    	System.out.print("\n\tProperties file path (" + propFile + "):");

		String outfile = sysin.readLine().trim();

		// An empty reply writes to propFile, which is the file named by the last -props argument
		// or the default "testharness.properties".
		if (outfile == null || outfile.length() < 1)
		    outfile = propFile;

		// writeConfig writes category headers starting with '#' and indented name=value lines;
		// Properties.load treats '#' lines as comments and skips leading whitespace, so the saved
		// file can be read back with -props.
		writeConfig(new PrintStream(new FileOutputStream(outfile)));
	    }
	}
	catch (IOException ioe)
	{
	    ioe.printStackTrace();
	    System.exit(-1);
	}
    }

    /**
     * Explanatory text shown in the long help output.
     */
    public static final String HELP_EXPLANATION = "The only property that does not have a default value is 'mode', which must be set to 'pub(lisher)', 'sub(scriber)', 'send(er)' or rec(eiver)'. \nIf you specify a properties file, these override the default values (shown below); command line args (e.g. 'sleepTime=10') override properties, and interactive assignments (via the -prompt option) override everything.\nWith the -prompt option, you can create a new properties file holding the final values; this can then be input via the -props arg.";

    /**
     * Place key usage info on standard error stream; can be used to provide
     * a 'cheat-sheet' of params since default values are provided
     * @param isLongVersion if true, also print the explanation and the parameter list
     */
    public void usage(boolean isLongVersion)
    {
	System.err.println("usage: java TestHarness [options ...] [prop=VAL] ...\n\n");

	System.err.println("options:\n");
	System.err.println("  -help             Print this help text.\n");
	System.err.println("  -props propfile   Load test properties file before command args.\n");
	System.err.println("  -prompt           Interactively override properties and cmd args.\n");
	System.err.println("  -verbose          Prints more detailed status and error messages.\n");
	System.err.println(" prop=VAL ...       Space-delimited list of property assignments; standard property names converted to lower case.\n");

	if (isLongVersion)
	    System.err.println("\n" + HELP_EXPLANATION + "\n");

	if (isLongVersion)
	{
	    System.err.println("\nProperties:\n");

	    Iterator itr = TestParam.list(true); /* include categories */

	    while (itr.hasNext())
	    {
		Object item = itr.next();
		System.err.println(item.toString());
	    }
	}
    }

    /**
     * Performa a generalized validation of the Properties Map.
     * The TestParam class contains a list of the basic parameters used
     * by the TestHarness, and validation information to aid in identifying
     * invalid values; we traverse this list and perform the validation for
     * each property in the list.  Session-specific user-defined Properties
     * cannot be validated this way - additional work will need to be done
     * elsewhere.  If a non-validated parameters is encountered, we will
     * replace the invalid param with the default value for the param;
     * strings are always valid.  Boolean parms should be 'true or 'false';
     * numeric parms should conform to general number format (incl. 'k', 
     * 'm', 'g', scalars) and, if a dash-delimited range is given, lie within it; 
     * enums should be one of the delimited values.  The client mode is not a 
     * Property but an instance variable; it is set here from the mode string.
     * @param mode the client mode string; the user is prompted if it is not recognized
     * @return true if all checked parameters pass validation; false if one or more do not
     */
    public boolean validate(String mode)
    {
	boolean isValid = true;

	// Loops until a recognised prefix is given; "quit" ends the JVM. Matching is by prefix, so
	// "publisher", "pub" and "pubx" all select MODE_PUB.
	while (clientMode == MODE_UNKNOWN)
	{
	    if (mode.startsWith("pub"))
	    {
		clientMode = MODE_PUB;
	    }
	    else
	    if (mode.startsWith("sub"))
	    {
		clientMode = MODE_SUB;
	    }
	    else
	    if (mode.startsWith("send"))
	    {
		clientMode = MODE_SEND;
	    }
	    else
	    if (mode.startsWith("rec"))
	    {
		clientMode = MODE_REC;
	    }
	    else
	    {
		System.err.print("Client mode " + mode +
			".\n\tSpecify new mode (PUBlisher, SUBscriber, SENDer or RECeiver) or 'quit': ");
		try
		{
                    mode = sysin.readLine().trim().toLowerCase();
		}
		catch (IOException ioe)
		{
		    ioe.printStackTrace();
		    System.exit(-1);
		}

		if (mode.equalsIgnoreCase("quit"))
		    System.exit(0);
	    }
	}

	// Stores the mode string that was matched (or typed at the prompt), not a normalised name.
	setProperty("mode", mode);

	System.out.println("Each client for this run is in mode: " + mode);

	// set up list of variables for CSV recording if so directed
	String varlist = getString("variablelist");

	if (varlist.length() > 0 && !varlist.equalsIgnoreCase("none"))
	{
	    variables = new ArrayList();

	    // Variable names may be separated by comma, semicolon, colon, plus or either quote
	    // character; each name is trimmed and lowercased before lookup.
	    StringTokenizer tokens = new StringTokenizer(varlist, ",;:+'\"");

	    while (tokens.hasMoreTokens())
	    {
		String var = tokens.nextToken().trim().toLowerCase();

		try 
		{
		    TestParam param = null;

		    // Registered parameters are used directly; other names are accepted only if a property
		    // of that name is present, wrapped in a new TestParam that is not added to the
		    // registry.
		    if (TestParam.exists(var))
		        param = TestParam.get(var);
		    else
		    if (containsKey(var))
		        param = new TestParam(var);

		    if (param == null)
		    {
		        System.err.println("No match for variable name: " + var);
		        continue;
		    }

		    variables.add(param);
		}
		catch (Exception e)
		{
		    e.printStackTrace();;
		}
	    }
	}


	// iterate over parameter list; this is not done for user-specified 
	// properties, since we don't know the param list 
	Iterator itr = TestParam.list(false); /* no categories */

	while (itr.hasNext())
	{
	    TestParam parm = (TestParam)itr.next();

	    if (!parm.isValid(getProperty(parm.paramName)))
	    {
		System.err.println("Parameter " + parm.paramName + "=" + getProperty(parm.paramName) +
			": failed validation; replacing with default value " + parm.defaultVal);
		setProperty(parm.paramName, parm.defaultVal);
	    }
	}

	// check a few special cases
	if (getInt("destspersession") > getInt("numdests"))
	{
	    isValid = false;
	    System.err.println("TestParam.Validate: Illegal to have destspersession > numdests");
	}

   	// Forwarding applies only to consumers, so the flag is forced off for publishers and senders.
   	if (getBool("isforward") && isProducer())
	{
	    setProperty("isforward", "false");
	    System.err.println("Param isForward=true ignored: producers cannot forward replies onward");
	}

	// if the msgcache is loaded, and the number of unique msgs is unbounded,
	// print a warning
	int cacheSize = getInt("msgcache");
	// The generator name is compared exactly and case-sensitively against the default class name.
	if (cacheSize > 0 && !getString("msggenclass").equals("ConstantMsgGenerator"))
	{
	    System.err.println("Warning: Use of message cache will limit number of unique messages to " + cacheSize);
	}

        return isValid;
    }

    // used for debug and for save of properties to file
    public void writeConfig(PrintStream out)
    {
	Iterator itr = TestParam.list(true); /* include categories */

	while (itr.hasNext())
	{
	    Object item = itr.next();
	    if (item instanceof String)
		out.println(item);
	    else
	    if (item instanceof TestParam)
	    {
		TestParam param = (TestParam)item;
		String name = param.paramName;
	        out.println("\t" + name + "=" + getProperty(name.toLowerCase()));
	    }
	}
    }


    // return comma-separated list of independent variables, either names or values
    public String getCsvVariables(boolean isHdr)
    {
	StringBuffer csvOutput = new StringBuffer();
	boolean first = true;
	// variables is only created by validate() when variablelist names something, so this must not
	// be called before that. Header and value rows share the order of variablelist.
	for (int i = 0; i < variables.size(); i++)
	{
	    TestParam item = (TestParam)variables.get(i);
	    if (first)
		first = false;
	    else
		csvOutput.append(",");

	    String name = item.paramName;
	    if (isHdr)
	        csvOutput.append(name);
	    else
	        csvOutput.append(getProperty(name.toLowerCase()));
	}
	return csvOutput.toString();
    }

    // routine to create a destination name using the base name
    // and the instance number; if there is an '@' character in 
    // the destInput string, it will be replaced by the instance
    // string where instance ranges from 1 to numDests
    public String expandDestName(String destInput, int consumerID, int instanceNum)
    {
	// Maps a session and its instance onto 1..numdests, wrapping round. Example: consumerID=5,
	// destspersession=1, instanceNum=0, numdests=4 gives (5 + 0) % 4 + 1 = 2, so "SampleQ@"
	// becomes "SampleQ2".
	int destnum = ((consumerID * getInt("destspersession") + instanceNum) %
				getInt("numdests")) + 1; // ID within destination range

	String destName;

	// first check for '@' symbol, which indicates dest num replacement is desired
        int atSign = destInput.indexOf("@");

	// Only the first '@' is replaced. With no '@' the number is appended unless there is a single
	// destination, in which case the name is used unchanged.
	if (atSign >= 0)
	    destName = destInput.substring(0, atSign) + destnum + destInput.substring(atSign+1);
	else
	    if (getInt("numdests") == 1)
		destName = destInput;
	    else
		destName = destInput + destnum;

	return destName;
    }
    
    /** 
     * timestamp format; set to the pattern "yy/MM/dd kk:mm:ss" below
     */
    private static DateFormat DATE_FORMAT = 
        DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
        
    /* static constructor; sets the timestamp pattern and registers the
     * test harness parameters */
    static
    {   
        // The pattern is applied only when the platform returns a SimpleDateFormat; "kk" is the
        // 1-24 hour field.
        if(DATE_FORMAT instanceof SimpleDateFormat)
        {   
            ((SimpleDateFormat)DATE_FORMAT).applyPattern("yy/MM/dd kk:mm:ss");
        }

	// Registration order here is the order used by help, interactive prompting and saved files.
	// "mode" must stay first because promptForProps skips index 0.
	TestParam.add("mode",
		      "MANDATORY: Client mode (Pub|Sub|Send|Rec)",
		      "unknown",
	              "enum",
	              "The JMS domain and role for this test; must be PUBlisher, SUBscriber, SENDer or RECeiver.",
	              "");

	TestParam.addCategory("# **** Connection/Session info ****");

	TestParam.add("numconnections",
		      "Number of connections",
		      "5",
	              "number",
	              "Number of JMS Connections used by this client.",
	              "1-1000");

	TestParam.add("numsessions",
		      "Number of sessions",
		      "25",
	              "number",
	              "Number of JMS Sessions in this client, equals the number of Java threads and the number of producers or consumers.",
	              "0-10000");

	TestParam.add("destname",
		      "Name/prefix of topic or queue",
		      "SampleQ@",
	              "string",
	              "Name used to generate topic/queue names; the '@' will be replaced with dest number; "
	               + "if no '@' included and numDests > 1, numbers will be appended; numbering starts with '1', only first '@' is replaced.",
	              "");

	TestParam.add("numdests",
		      "Number of topics or queues",
		      "4",
	              "number",
	              "Number of topics or queues accessed by this client.",
	              "1-10000");

	TestParam.add("destspersession",
		      "Destinations per session",
		      "1",
	              "number",
	              "Number of destinations serviced by a session (must be <= numdests.",
	              "1-1000");

	TestParam.add("istransacted", 
		      "Use JMS Transactions",
		      "false",
	              "bool",
	              "If true, use transactions composed of msgPerTxn messages.",
	              "");

	TestParam.add("msgpertxn", 
		      "Messages per Transaction",
		      "10",
	              "number",
	              "Number of messages sent or consumed within a transaction; only applies if isTransacted is true.",
	              "1-1000");

	TestParam.addCategory("#  **** Producer options ****");
		        
	TestParam.add("deliverymode", 
		      "Delivery Mode (Pers/NonPers/NonPersRep/Async/Sync/Disc)",
		      "PERS",
	              "enum",
	              "Delivery mode for message producer; must be 'pers(PERSISTENT )', 'nonp(NON_PERSISTENT)', 'nonpersrep(NON_PERSISTENT_REPLICATED)', 'async(NON_PERSISTENT_ASYNC)', 'sync(NON_PERSISTENT_SYNC)' or 'disc(DISCARDABLE)'. The latter four apply only to Sonic.",
	              "Pers|NonPers|NonPersRep|Async|Sync|Disc");

	TestParam.add("msgpriority",
	              "JMS Message priority for sent messages",
	              "4",
	              "number",
	              "For producers only, must be an int between 0 and 9; ProducerObj uses this value in the send call.",
	              "0-9");

	TestParam.add("isreplyto",
		      "set JMSReplyTo and wait for reply message",
		      "false",
	              "bool",
	              "If true a consumer on a reply topic is created, and ProducerObj will wait for reply message after sending.",
	              "");

	TestParam.add("replytodest",
		      "Name of topic or queue for reply, or 'TempDest'",
		      "TempDest",
	              "string",
	              "Name pattern used to generate topic/queue names for forwarded message; "
		       + "if 'TempDest' a Temporary destination is created; all other names are interpreted as permanent destinations; "
	               + "if the dest name contains the '@' symbol, the '@' symbol in destination name will be replaced with "
		       + "the thread id; ignored if isreplyto=false.",
	              "");


	TestParam.addCategory("#  **** Message generation options ****");

	TestParam.add("msgtype",
		      "Message Type (BYTES, TEXT, XML, OBJECT or MAP)",
		      "BYTES",
	              "enum",
	              "JMS message type may be restricted depending on specified msgGenClass.",
	              "bytes|text|xml|object|map");

	TestParam.add("msgsize",
		      "Message Size (bytes)",
		      "1k",
	              "number",
	              "Size of messages sent, in bytes; append suffix 'K' for kilobytes or 'M' for megabytes.",
	              "");

	TestParam.add("msggenclass",
		      "Message Generator Class",
		      "ConstantMsgGenerator",
	              "string",
	              "Java class implementing TestHarness.MsgGenerator, used to generate messages for producers; "
		       + "provided implementations include ConstantMsgGenerator (default - static content), "
	               + "FileMsgGenerator (reads msg data from msgfiledir), "
	               + "TemplateMsgGenerator (generates content based on template) "
		       + "or ObjectMsgGenerator (serializes java objects into a msg).",
	              "");

	TestParam.add("msgproperties",
		      "Message Property Input", 
		      "none",
	              "string",
	              "Input spec for Properties list; can be  'none' (default), or "
		       + "Filesystem dirpath (FileMsgGenerator), or "
	               + "Filepath for template file (TemplateMsgGenerator), or "
	               + "string in format '{P1=x,P2=y}' (other msg generators).",
	              "");

	TestParam.add("msgtemplate",
		      "Message Template",
		      "template.gen",
	              "string",
	              "Template for generation of message data via the com.sonics.sts.gen utility.",
	              "");

	TestParam.add("startmsgnum",
		      "Starting message context number",
		      "0",
	              "number",
	              "For TemplateMsgGenerator sets the starting value of context used to generate unique key values.",
	              "");

	TestParam.add("msgfiledir",
		      "Message Input File Path",
		      "./input",
	              "string",
	              "Filesystem path for input drectory containing message data.",
	              "");

 	TestParam.add("objectmsgclass",
		      "Java Class used to generate Object Message",
		      "com.galletro.perf.harness.ObjectMsgGenerator$DefaultMsgObject",
		      "string",
		      "For ObjectMsgGenerator, the serializable object used for the message will be created using "
		       + "the default constructor of this class; if this class implements "
	               + "ObjectMsgGenerator.ObjectGenerator, its setup and increment methods will be called.",
		      "");

	TestParam.add("numobjects",
		      "Number of Objects per ObjectMessage",
		      "3",
	              "number",
	              "For MsgGenerator implementations where msgType='object', indicates the requested number of "
		       + "objects to include in each message; may be ignored if incompatible with objectMsgClass or msgSize.",
	              "0-10000");

	TestParam.add("msgcache",
		      "Use in-memory Message cache",
		      "1",
	              "number",
	              "If nonzero, MsgGenerator will generate a cache of this size, prepopulating it with generated messages, "
		       + "which are then returned in round-robin fashion; this minimizes client-side message generation overhead.",
	              "0-1000");


	TestParam.addCategory("#  **** Consumer options ****");

	TestParam.add("durable",
	              "Use durable subscribers",
	              "true",
	              "bool",
	              "If true, all subscribers are durable.",
	              "");

	TestParam.add("ackmode",
	              "Client Ack Mode",
	              "DUPSOK", 
	              "enum",
	              "Client acknowledgement mode, must be auto(AUTO_ACK), client(CLIENT_ACK) or dupsok(DUPS_OK); ignored if istransacted=true.",
	              "|auto|client|dupsok");

	TestParam.add("isforward",
	              "take input message and send to 'forwarddest' destination",
	              "false",
	              "bool",
	              "If true the consumer thread creates a producer on "
		       + "the 'forwarddest' topic or queue and publishes or sends the message onward; "
	               + "client ack and transactions will enclose the forwarding send; "
	               + "message will be generated using message generation params.",
	              "");

	TestParam.add("forwarddest",
	              "Name of topic or queue for forwarding, or 'UseReplyTo'",
	              "UseReplyTo", 
	              "string",
	              "Name pattern used to generate topic/queue names for forwarded message; "
		       + "if 'UseReplyTo' the inbound messages JMSReplyTo field is used; "
	               + "otherwise, dest number replacement (the '@' symbol) will behave as for input dest; "
	               + "ignored if isforward=false.",
	              "");

	TestParam.add("msgselector", 
	              "Message selector string or 'none'(default)",
	              "none", 
	              "string",
	              "Message selector for consumer; if 'none', "
		       + "this option is ignored; if it is defined, "
	               + "the string is registered as a message selector; "
	               + "if the string contains the '@' character, it will be replaced with the session ID.",
	              "");

	TestParam.addCategory("#  **** Test timing and measurement ****");

	TestParam.add("sleepmsecs",
		      "Client Sleep Time (msec)",
		      "0",
	              "number",
	              "Number of milliseconds client will sleep between JMS calls; use this to control the rate at which producers will send.",
	              "");

	TestParam.add("numrptintervals",
		      "Number of report intervals",
		      "10",
	              "number",
	              "Number of test intervals executed bedore exiting.",
	              "");

	TestParam.add("rptintervalsecs",
		      "Report Interval (secs)",
		      "10",
	              "number",
	              "Interval between reporting output in seconds.",
	              "");

	TestParam.add("dowarmup",
		      "Perform warmup message sends (true/false)",
		      "true",
	              "bool",
	              "If true, start processing messages immediately, but "
		       + "do not include these messages in test iteration timings; "
		       + "if false, test threads will block until 'Start' signal, i.e. when you hit Enter.",
	              "");

	TestParam.add("nummessages",
		      "Number of messages to process (zero if unlimited)",
		      "0",
	              "number",
	              "For test harness main, stop after the iteration that exceeds this count; "
	               + "for PublisherObj, send exactly this many messages; "
		       + "if zero, uses Long.MAX_VALUE for limit.",
	              "");

	TestParam.add("checklatency",
		      "Measure and report send/receive Latency (true/false)",
		      "false",
	              "bool",
	              "Latency is computed for Consumer only, using JMSTimestamp; "
		       + "if sender and receiver clocks are not synchronized, this measure is meaningless.",
	              "");

	TestParam.add("checkmsgsize",
		      "Measure and report message body size (true/false)",
		      "false",
	              "bool",
	              "Message body size is measured using the progress.message.jclient.Message.getBodySize() method.",
	              "");

	TestParam.add("resultsfile",
		      "Results Output File",
		      "none",
	              "string",
	              "Output file for comma-separated results data (append mode), or 'none' to bypass results file.",
	              "");

	TestParam.add("variablelist",
		      "List of Independent Variables",
		      "",
	              "string",
	              "List of param names to be used as independent variables in CSV output file.",
	              "");

	TestParam.add("clockhost",
		      "Host used as standard for clock time",
		      "localhost",
	              "string",
	              "Host name or IP address for the machine whose clock time will be used as the standard for timestamps; "
		       + "TestParam will ping this host to compute a time correction factor. "
	               + "Go to this host and execute the 'java NetPing server forever' command.",
	              "");

	TestParam.addCategory("#  **** Connection and user specs ****");

	TestParam.add("jndiurl",
		      "JNDI service URL",
		      "tcp://localhost:2506",
	              "string",
	              "The JNDI Provider URL (Context.PROVIDER_URL, by default the Sonic DS broker) used as context to "
		      + "instantiate the ConnectionFactory; if set to 'none', JNDI lookup is skipped.",
	              "");

	TestParam.add("initialcontext",
		      "JNDI Initial Context Factory",
		      "com.bradetec.jndi.mfcontext.MFContextFactory",
	              "string",
	              "The JNDI Initial Context Factory class (Context.INITIAL_CONTEXT_FACTORY, "
		       + "by default the Sonic implementation) used to instantiate the ConnectionFactory.\n"
	               + "\tInitial Context Factories for JMS Vendors include:\n"
	               + "\t\tSonic:  com.bradetec.jndi.mfcontext.MFContextFactory\n"
	               + "\t\tTibco:  com.tibco.tibjms.naming.TibjmsInitialContextFactory\n"
	               + "\t\tBEA/Weblogic:  weblogic.jndi.WLInitialContextFactory\n"
	               + "\t\tIBM/WebSphere:  com.ibm.websphere.naming.WsnInitialContextFactory\n"
		       + "\t\tFiorano:  fiorano.jms.runtime.naming.FioranoInitialContextFactory.",
	              "");

	TestParam.add("factoryname",
		      "JNDI name for connection factory",
		      "TestHarnessFactory",
	              "string",
	              "The JNDI lookup name for the ConnectionFactory object used to initialize connections for this test.",
	              "");

	TestParam.add("brokerurl",
		      "URL for Sonic broker (non-JNDI access)",
		      "tcp://localhost:2506",
	              "string",
	              "Connect URL, in case JNDI lookup fails or jndiurl='none'; full format is 'protocol://host:port'; "
		       + "can chain together load balancing connect URLs.",
	              "");

	TestParam.add("domainname",
		      "Sonic Domain Name",
		      "Domain1",
	              "string",
	              "Sonic Management Domain for JNDI lookup of connection factory.",
	              "");

	TestParam.add("user",
		      "User Name",
		      "Administrator",
	              "string",
	              "Connection user name.",
	              "");

	TestParam.add("password",
		      "User Password",
		      "Administrator",
	              "string",
	              "Password for connection user.",
	              "");

	TestParam.add("clientid",
		      "Unique client ID",
		      "TestUser",
	              "string",
	              "Unique root used to generate identifiers for connection clientID and durable subscriber user names "
		       + "(TestHarness will add test mode and session num to ensure uniqueness).",
	              "");

	TestParam.addCategory("#  **** Additional properties not used by TestHarness ****");
    } // end static constructor

    /**
     * Utility inner class used to define Test Harness parameters and to
     * provide validation support methods.  Each instance describes one
     * parameter: its name, prompt and help text, default value, data type
     * and validation information.
     */
    static class TestParam 
    {
	// instance vars
	String paramName;  	// unique name used for this property
	String promptTxt;	// brief description of the property
	String defaultVal;  	// assigned default value if not otherwise set
	String dataType;  	// one of string, number, enum or bool
	String helpTxt;		// detailed description of the property
	String validationInfo; 	// static validation fields ('|' delim for enums, 'm-n' range for numbers)
	boolean isTestHarness;	// indicates built-in Test Harness parameter (true)

	/** private constructor for built-in Test Harness parameters
	 * @param String name of the parameter
	 * @param String prompt text that succintly describes the param
	 * @param String propDef default value; applied if no value specified
	 * @param String data type is one of string, bool, enum or number
	 * @param String description in prose of the nature and use of the param
	 * @param String validation specification (enums separated by | string 
	 * is given a non-blank length); number is specified as m-n, the range 
	 * bounds that will be accepted
	 */
	private TestParam(String paramNameIn, String promptTxtIn, String defaultValIn,
			 String dataTypeIn, String helpTxtIn, String validationInfoIn)
	{
	    // Names are lowercased so the map key matches the lower-case lookups used by TestParams.
	    paramName = paramNameIn.toLowerCase();
	    promptTxt = promptTxtIn;
	    defaultVal = defaultValIn;
	    dataType = dataTypeIn;
	    helpTxt = helpTxtIn;
	    validationInfo = validationInfoIn;
	    isTestHarness = true;
	}

	private TestParam(String paramNameIn)
	{
	    paramName = paramNameIn.toLowerCase();
	    promptTxt = paramNameIn;
	    // User-defined parameters are string typed with empty validation info, so isValid always
	    // accepts them.
	    defaultVal = "undefined";
	    dataType = "string";
	    helpTxt = "User defined property, not used by Test Harness.";
	    validationInfo = "";
	    isTestHarness = false;
	}

	// object validation method

	/**
	 * Instance-specific validation method.  Input value is evaluated
	 * using information about legal data types and ranges specific to
	 * TestParam instance.  
	 */
	public boolean isValid (String valueIn)
	{
	    // The value must not be null. Lowercasing here lets boolean, number suffix and enum checks
	    // ignore case.
	    String value = valueIn.toLowerCase();

	    if (dataType.equals("bool"))
	    {
		// boolean property
		if (value.equals("true") || value.equals("false"))
		    return true;
		else
		    return false;
	    }
	    else
	    if (dataType.equals("number"))
	    {
		// handle scalar suffixes
		try
		{
		    int numVal = getIntValue(value);

		    // assume only one delimiter is needed
		    if (validationInfo.length() > 0)
		    {
			int delimOffset = validationInfo.indexOf("-");

			// The range is split at the first '-' and only when it is not the first character, so
			// a range cannot have a negative lower bound. Bounds may carry suffixes; "1-1000"
			// gives min 1 and max 1000. A number parameter with no range accepts any value
			// getIntValue can parse.
			if (delimOffset > 0)
			{
			    int min = getIntValue(validationInfo.substring(0, delimOffset));
			    int max = getIntValue(validationInfo.substring(delimOffset+1));

			    return (numVal >= min && numVal <= max);
			}
		    }
		}
		catch (NumberFormatException e)
		{
		    System.err.println("Invalid number format validating parameter; param value=" + value +
			", range=" + validationInfo);
		    return false;
		}
	    }
	    else
	    if (dataType.equals("enum"))
	    {
		// try for a match from the list of enumerated values
		int current = 0;
		int nextDelim = validationInfo.indexOf("|");

		// Walks the '|'-separated list, comparing lower case on both sides so enum matching is
		// case-insensitive. With empty validation info the loop never runs and every value is
		// accepted, which is how "mode" always passes this check.
		while (current >= 0 && current < validationInfo.length())
		{
		    if (nextDelim < current)
			nextDelim = validationInfo.length();

		    if (value.equals(validationInfo.substring(current, nextDelim).toLowerCase()))
			return true;

		    if (nextDelim >= (validationInfo.length() - 2))
			return false;

		    current = nextDelim + 1;
		    nextDelim = validationInfo.indexOf("|", nextDelim+1);
		}
	    }
	    // If it isn't one of the above, it must be a string.
	    
	    return true;
	}


	/** isVerbose == true causes the property help text string
	 * to be concatenated to the result		
	 */
	public String toString()
	{
	    StringBuffer buffer = new StringBuffer();

	    // Names shorter than eight characters get an extra tab so the Type column lines up at
	    // 8-column tab stops.
	    buffer.append("\t").append(paramName).append(paramName.length() < 8 ? "\t" : "");
	    buffer.append("\tType=").append(dataType);
	    buffer.append("\tDefault=").append(defaultVal);
	    buffer.append("\t").append(promptTxt);

	    if (isVerbose)
		buffer.append("\n\t\t[").append(helpTxt).append("]");

	    return buffer.toString();
	}


	// static registry of test harness parameters; the list also holds
	// category comment strings and preserves their order

	static HashMap PARAM_MAP = new HashMap();

	/**
	 * The map is for lookup by name; the list keeps registration order and also holds the category
	 * header strings.
	 */
	static Vector PARAM_LIST = new Vector(); // used to preserve order

	// add - simple helper method
	static void add(String paramNameIn, String promptTxtIn, String defaultValIn,
			 String dataTypeIn, String helpTxtIn, String validationInfoIn)
	{
	    TestParam param = new TestParam(paramNameIn, promptTxtIn, defaultValIn,
			 dataTypeIn, helpTxtIn, validationInfoIn);

	    PARAM_MAP.put(param.paramName, param);
	    PARAM_LIST.add(param);
	}

	static void add(String paramNameIn)
	{
	    // A name that is already registered, in any case, is left as it is, so a user-defined
	    // entry never replaces a built-in one with the same key.
	    if (!PARAM_MAP.containsKey(paramNameIn.toLowerCase()))
	    {
		TestParam param = new TestParam(paramNameIn);
		PARAM_MAP.put(param.paramName, param);
		PARAM_LIST.add(param);
	    }
	}

	static void addCategory(String categoryNameIn)
	{
	    // Categories go into the list only, so they appear in help, prompting and saved files but
	    // never in map lookups.
	    PARAM_LIST.add(categoryNameIn);
	}

	static boolean exists(String key)
	{
	    return PARAM_MAP.containsKey(key);
	}

	
	static TestParam get(String key)
	{
	    return (TestParam)PARAM_MAP.get(key);
	}

	static Iterator list(boolean includeCategories)
	{
	    // With categories the items may be Strings or TestParams in registration order; without
	    // them only TestParams are returned, in hash order.
	    if (includeCategories)
	        return PARAM_LIST.iterator();
	    else
	        return PARAM_MAP.values().iterator();
	}

	/**
	 * Mixed array of category Strings and TestParams, in registration order.
	 */
	static Object[] allParams()
	{
	    return PARAM_LIST.toArray();
	}
    }
   



    /** client option flags */

    public static final Boolean OPTION_SELECTOR_AT_BROKER = new Boolean(true);
    public static final Boolean OPTION_FAULT_TOLERANT_CLIENT = new Boolean(true);

} // end class TestParams
