package com.bradetec.sts.baseService.impl;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.baseService.ParameterDefinition;
import com.bradetec.sts.baseService.ParameterDefinitions;
import com.bradetec.sts.baseService.utils.guid.RandomGUID;
import com.bradetec.sts.baseService.utils.sonicFS.SonicFS;
import com.bradetec.sts.java.utils.DateTime;
import com.bradetec.sts.java.utils.OSRandom;
import com.bradetec.sts.saxpath.EvaluatePredicate;
import com.bradetec.sts.xmlstream.XMLAttributes;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.sts.xqMessage.transformation.XQMessageTransformation;
import com.bradetec.xq.XQAccessorFactory;
import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQLifeCycleManager;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQMitigationContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.jms.Connection;
import javax.jms.Session;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.xerces.parsers.SAXParser;
import org.apache.xml.dtm.ref.DTMNodeList;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import progress.message.jimpl.Queue;
import progress.message.jimpl.Topic;

/**
 * Defines the Context for the execution of the Service
 */
public class InvocationContextImpl implements InvocationContext {
  /**
   * Table to store the variables used during the execution of the service call
   */
  private Hashtable invocationVariables_ = new Hashtable();

  /**
   * Collection of Attributes that can be set at invocation.  These are either
   * pre-defined by the system, or set by the user
   */
  private Hashtable attributes_ = new Hashtable();

  /**
   * The start time of the last invocation
   */
  private long startupTime_;

  /**
   * The Time that this Context was initialized
   */
  private long initializeTime_;

  /**
   * The service context of the current invocation
   */
  private XQServiceContext serviceContext_;

  /**
   * The message envelope that is associated with the context
   */
  private XQEnvelope incoming_;

  private XQLog log_;

  /**
   * The parameters that are used by this service
   */
  private ParameterDefinitions parameterDefinitons_; 

  /**
   * The name of the host that the service is running on.  cached
   */
  private String hostname_;

  /**
   * The IP address of this host.  cached. 
   */
  private String ipAddress_;

  /**
   * The probability of invoking this service call.  Used for probabilty branch
   */
  private int invokeProbability_ = UNDEFINED_PROBABILITY;

  /**
   * The root tag for the ESB Event
   */
  private static final String ESB_MESSAGE_ROOT_TAG = "ESBEvent";

  /**
   * The name of the parts tag
   */
  private static final String PARTS_TAG_NAME = "Parts";

  /**
   * The name of the part tag
   */
  private static final String PART_TAG_NAME = "Part";

  /**
   * An undefined probability
   */
  private static final int UNDEFINED_PROBABILITY = -99;

  /**
   * Process ID Attribute name
   */
  public static final String PROCESS_ID_ATTRIBUTE_NAME = "ProcessID"; 
  /**
   * Step Name Attribute Name
   */
  public static final String STEP_NAME_ATTRIBUTE_NAME = "StepName";
  /**
   * Process Name Attribute name
   */
  public static final String PROCESS_NAME_ATTRIBUTE_NAME = "ProcessName";
  /**
   * Tracking ID attribute name
   */
  public static final String TRACKING_ID_ATTRIBUTE_NAME = "TrackingID";
  /**
   * Tracking Level Attriute name
   */
  public static final String TRACKING_LEVEL_ATTRIBUTE_NAME = "TrackingLevel";
  /**
   * The TTL Attribute name
   */
  public static final String TTL_ATTRIBUTE_NAME = "TTL";
  /**
   * The quality of service attribute name
   */
  public static final String QOS_ATTRIBUTE_NAME = "QOS";
  /**
   * The Fault address attribute name
   */
  public static final String FAULT_ADDRESS_ATTRIBUTE_NAME = "FaultAddress";
  /**
   * The Fault address type attribute name
   */
  public static final String FAULT_ADDRESS_TYPE_ATTRIBUTE_NAME = "FaultAddressType";
  /**
   * The RME Address attribute name
   */
  public static final String RME_ADDRESS_ATTRIBUTE_NAME = "RMEAddress";
  /**
   * The RME Address type Attribute name
   */
  public static final String RME_ADDRESS_TYPE_ATTRIBUTE_NAME = "RMEAddressType";
  /**
   * The Hostname Attribute name
   */
  public static final String HOSTNAME_ATTRIBUTE_NAME = "Hostname";

  /**
   * The Current Time Attribute Name
   */
  public static final String CURRENT_TIME_ATTRIBUTE_NAME = "CurrentTime";

  /**
   * The GUID Attribute Name
   */
  public static final String GUID_ATTRIBUTE_NAME = "GUID";

  /**
   * The time the step got invoked
   */
  public static final String INVOKE_TIME = "InvokeTime";
  
  /**
   * The time that the InvocationContext object was initialized
   */
  public static final String INIT_TIME = "InitTime";

  /**
   * The static invocation probability
   */
  public static final String INVOKE_PROBABILITY = "InvocationProbability";

  /**
   * Generates a random number
   */
  public static final String CURRENT_PROBABILITY = "CurrentProbability";

  /**
   * The list of the Attributes 
   */
  public static final String[] ATTRIBUTE_NAMES = {PROCESS_ID_ATTRIBUTE_NAME,
                                                  STEP_NAME_ATTRIBUTE_NAME,
                                                  PROCESS_NAME_ATTRIBUTE_NAME,
                                                  TRACKING_ID_ATTRIBUTE_NAME,
                                                  TRACKING_LEVEL_ATTRIBUTE_NAME,
                                                  TTL_ATTRIBUTE_NAME,
                                                  QOS_ATTRIBUTE_NAME,
                                                  FAULT_ADDRESS_ATTRIBUTE_NAME,
                                                  FAULT_ADDRESS_TYPE_ATTRIBUTE_NAME,
                                                  RME_ADDRESS_ATTRIBUTE_NAME,
                                                  RME_ADDRESS_TYPE_ATTRIBUTE_NAME,
                                                  HOSTNAME_ATTRIBUTE_NAME,                                                   
                                                  CURRENT_TIME_ATTRIBUTE_NAME,
                                                  GUID_ATTRIBUTE_NAME,
                                                  INVOKE_TIME,
                                                  INIT_TIME,
                                                  INVOKE_PROBABILITY,
                                                  CURRENT_PROBABILITY};

  //--------------------------------
  // Constructors
  //--------------------------------

  /**
   * Constructs a new InvocationContextImpl
   * <p>
   * @param argDefinitions - the service parameters.
   * @param argLocalParameters - the table of localized parameters
   * @exception XQServiceException - Thrown if the initialization of the new InvocationContext Fails
   */
  public InvocationContextImpl(ParameterDefinitions argDefinitions, LocalParameters argLocalParameters) 
                               throws XQServiceException {
    // A null definitions object is rejected here, so every later parameter call can assume
    // parameterDefinitons_ is non-null.
    setParameterDefinitions(argDefinitions);
    hostname_ = argLocalParameters.getHostname();
    ipAddress_ = argLocalParameters.getIPAddress();
  }

  /**
   * Gets the hostname associated with this service.
   * <p>
   * @return the name of the host
   * @exception XQServiceException - Thrown If the hostname could not be retrieved from <code>InetAddress.getLocalHost()</code>
   */
  public String getHostname() throws XQServiceException {
    try {
      String returnValue = hostname_;
  
      // The host name comes from the local parameters; without one it is looked up once and cached
      // for the life of this object. The cache is not cleared by endServiceCall.
      if (returnValue == null) {
        InetAddress localMachine = InetAddress.getLocalHost();
  
        returnValue = localMachine.getHostName();
  
        hostname_ = returnValue;
      }
    
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }    
  }

  /**
   * Executes an XSLT Transformation on the incoming message
   */
  public void executeXSLTOnMessage(String argStylesheet, Properties argProperties) 
                                   throws XQServiceException {
    try {
      String result = executeXSLT(argStylesheet, argProperties);
  
      // The XSLT result is handed back to XQMessageTransformation, which applies it to this
      // context's message.
      XQMessageTransformation.transform(this, result); 
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Gets the IP Address associated with this machine.
   * <p>
   * @return the IP Address
   * @exception XQServiceException - Thrown for <code>UnknownHostException</code> from <code>InetAddress.getLocalHost()</code>.
   */
  public String getIPAddress() throws XQServiceException {
    try {
      String returnValue = ipAddress_;
  
      // The IP address is resolved once and cached, in the same way as the host name.
      if (returnValue == null) {
        InetAddress localMachine = InetAddress.getLocalHost();
  
        returnValue = localMachine.getHostAddress();
  
        ipAddress_ = returnValue;
      }
    
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Gets the Current JMS Connection that is being used
   * <p>
   * @return the JMS Connection. Returns null if there is no connection in use
   */
  public Connection getCurrentJMSConnection() {
    return getServiceContext().getCurrentJMSConnection();
  }

  /**
   * Gets the CurrentJMS Session that is being used
   * <p>
   */
  public Session getCurrentJMSSession() {
    return getServiceContext().getCurrentJMSSession();
  }

  //*****************************************************************************
  //* Mirror APIs from the Service Context
  //*****************************************************************************
  
  public XQLifeCycleManager getLifeCycle() {
    return getServiceContext().getLifeCycle();
  }

  public void addFault(XQEnvelope arg0) {
    getServiceContext().addFault(arg0);
  }

  public void addFault(XQMessage arg0) {
    getServiceContext().addFault(arg0);
  }

  public void addOutgoing(XQEnvelope arg0) {
    getServiceContext().addOutgoing(arg0);
  }

  public void addOutgoing(XQMessage arg0) {
    getServiceContext().addOutgoing(arg0);
  }

  public void clearFaults() {
    getServiceContext().clearFaults();
  }

  public void clearOutgoing() {
    getServiceContext().clearOutgoing();

  }

  public XQAccessorFactory getAccessorFactory() {
    return getServiceContext().getAccessorFactory();
  }

  public int getCurrentListener() {
    return getServiceContext().getCurrentListener();
  }

  public XQDispatch getDispatcher() {
    return getServiceContext().getDispatcher();
  }

  public String getEntryEndpoint() {
    return getServiceContext().getEntryEndpoint();
  }

  /**
   * Only a single incoming envelope is held, so "first" and "next" both return it.
   */
  public XQEnvelope getFirstIncoming() {
    return incoming_;
  }

  public XQEnvelope getNextIncoming() {
    return incoming_;
  }

  public XQProcessContext getProcessContext() {
    return getServiceContext().getProcessContext();
  }

  public XQQualityofService getQoS() {
    return getServiceContext().getQoS();
  }

  public XQAddress getRMEAddress() {
    return getServiceContext().getRMEAddress();
  }

  public XQAddress getFaultAddress() {
    return getServiceContext().getFaultAddress();
  }

  public boolean hasNextIncoming() {
    return getServiceContext().hasNextIncoming();
  }

  public XQEndpointManager getEndpointManager() {
    return getServiceContext().getEndpointManager();
  }

  public XQAddressFactory getAddressFactory() {
    return getServiceContext().getAddressFactory();
  }

  public XQEnvelopeFactory getEnvelopeFactory() {
    return getServiceContext().getEnvelopeFactory();
  }

  public XQLog getLog() {
    return getServiceContext().getLog();
  }

  public XQMessageFactory getMessageFactory() {
    return getServiceContext().getMessageFactory();
  }

  public XQParameters getParameters() {
    return getServiceContext().getParameters();
  }

  /**
   * Gets the ID of the current process being executed (if in Process)
   * <p>
   * @return the ID of the current Process
   * @exception XQServiceException - Thrown if the ProcessID cannot be retrieved from the Process Context
   */
  public String getProcessID() throws XQServiceException {
    // An empty string, not null, is returned when the step is not running inside a process.
    String returnValue = "";

    if (isInProcess()) {
      returnValue = serviceContext_.getProcessContext().getTrackingID();
    }

    return returnValue;
  }

  /**
   * Gets the Name of the current process being executed (if in Process)
   * <p>
   * @return the name of the current process
   * @exception XQServiceException - Thrown if the ProcessName cannot be retrieved from the Process Context 
   */
  public String getProcessName() throws XQServiceException {
    String returnValue = "";

    if (isInProcess()) {
      returnValue = serviceContext_.getProcessContext().getName();
    }

    return returnValue;
  }

  /**
   * Gets the name of the current step
   * @return the name of the current step.
   * @exception XQServiceException - Thrown if the <code>ServiceName</code> cannot be retrieved from the process context
   */
  public String getProcessStepName() throws XQServiceException {
    String returnValue = "";

    if (isInProcess()) {
      returnValue = serviceContext_.getProcessContext().getStepName();
    }

    return returnValue;
  }

  /**
   * Retrieves the string representation of the parameter by the specified name.
   * <p>
   * @param argName - the name of the parameter.
   * @return the string representation of the parameter.
   * @exception XQServiceException - Thrown if no parameter is defined with the specified name.
   */
  public String getParameter(String argName) 
                          throws XQServiceException {
    // A name with no definition fails when getValue() is called on the missing definition.
    return parameterDefinitons_.getParameter(argName).getValue(); 
  }

  /**
   * Gets the parameter value as a boolean
   * <p>
   * @param argName - the name of the parameter
   * @return the boolean with the value of the parameter
   * @exception XQServiceException - Thrown if the parameter cannot be converted to a boolean
   */
  public boolean getBooleanParameter(String argName) 
                                     throws XQServiceException {
    return parameterDefinitons_.getParameter(argName).getBooleanParameter();
  }

  /**
   * Gets the parameter value as an integer
   * <p>
   * @param argName - the name of the parameter
   * @return the int with the value of the parameter
   * @exception XQServiceException - Thrown if the parameter cannot be converted to a int
   */
  public int getIntParameter(String argName) 
                             throws XQServiceException {
    return parameterDefinitons_.getParameter(argName).getIntParameter();
  }

  /**
   * Gets the parameter value as a long
   * <p>
   * @param argName - the name of the parameter
   * @return the long with the value of the parameter
   * @exception XQServiceException - Thrown if the parameter cannot be converted to a long
   */
  public long getLongParameter(String argName) 
                               throws XQServiceException {
    return parameterDefinitons_.getParameter(argName).getLongParameter();
  }

  /**
   * Gets the parameter value as a String
   * <p>
   * @param argName - the name of the parameter
   * @return the String with the value of the parameter
   * @exception XQServiceException - Thrown if the parameter cannot be converted to a String
   */
  public String getStringParameter(String argName) 
                                   throws XQServiceException {
    return parameterDefinitons_.getParameter(argName).getStringParameter();
  }

  /**
   * Returns true if the variable is defined and has a value.  returns false if the
   * variable is not present or if the variable is defined without a value
   */
  public boolean isParameterDefined(String argName) throws XQServiceException {
    boolean returnValue = false;

    try {
      // Any failure during the lookup, including an undefined name, is reported as false rather
      // than thrown. An empty string counts as "not defined".
      if (parameterDefinitons_.getParameter(argName) != null) {
        ParameterDefinition paramDefn = parameterDefinitons_.getParameter(argName);
  
        if (paramDefn != null) {
          String value = paramDefn.getValue();
          if (value != null) {
            if (value.length() > 0) {
              returnValue = true;
            }
          }
        }
        else {
          System.out.println("");
        }
      }
  
      return returnValue;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Executes an XSLT transformation on the incoming messsage.
   */
  public String executeXSLT(String argStylesheet, Properties argProperties) 
                            throws XQServiceException {
    try {
      String returnValue = null;
      StringWriter outputWriter = new StringWriter();
  
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer(new StreamSource(new StringReader(argStylesheet)));
  
      // Each property key becomes a stylesheet parameter of the same name. Keys must be Strings,
      // or the cast fails and the failure is wrapped.
      if (argProperties != null) {
        Enumeration keys = argProperties.keys();
  
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
  
          transformer.setParameter(key, argProperties.get(key));  
        }
      }
  
      // The stylesheet runs over the full ESBEvent document built by getIncomingAsXML, not over
      // the raw part content.
      transformer.transform(createMessageSource(getIncomingAsXML(null)), new StreamResult(outputWriter));
  
      returnValue = outputWriter.getBuffer().toString();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Parses the message part at the specified index with XML Schema validation
   * enabled against the given XML Schema.<p>
   * 
   * @param argSchemaURL - String which specifies the URL from where to retrieve the 
   *                     XML Schemas.  Note that this URL should be a URL that is 
   *                     accessible by the container in which the service is deployed.<p>
   * @return true if the part is valid against the schema, false otherwise<p>
   * @exception XQServiceException			If there is a problem parsing the document.
   */   
  public boolean validateSchema(String argSchemaURL, int argPartID) throws XQServiceException {
    try {
      boolean returnValue = false;
      
      // Set up parser.
      SAXParser parser = new SAXParser();
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
      // External entities are turned off, so a document cannot pull in outside content during
      // validation. Only the schema at argSchemaURL is fetched.
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      // The schema is bound as the no-namespace location, so it applies to documents without a
      // target namespace.
      parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", argSchemaURL);
      
      // Input sources.
      InputSource src = new InputSource (new StringReader (getMessagePartAsString(argPartID)));
      
      // Validation errors are recorded by the handler; a document that is not well-formed makes
      // parse throw.
      SchemaErrors errors = new SchemaErrors();
      parser.setErrorHandler(errors);
      parser.parse(src);
      returnValue = errors.count_ == 0;
      
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    } 
  }

  /**
   * Validates the message document against a given XML Schema, located at 
   * specified URL
   * 
   */
  public boolean validateSchema(String argSchemaURL, String argPartName) throws XQServiceException {
    try {
      boolean returnValue = false;
      
      // Set up parser.
      SAXParser parser = new SAXParser();
      parser.setFeature("http://xml.org/sax/features/validation", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema", true);
      parser.setFeature("http://apache.org/xml/features/validation/schema-full-checking", true);
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setProperty("http://apache.org/xml/properties/schema/external-noNamespaceSchemaLocation", argSchemaURL);
      
      // Input sources.
      InputSource src = new InputSource (new StringReader (getMessagePartAsString(argPartName)));
      
      SchemaErrors errors = new SchemaErrors();
      parser.setErrorHandler(errors);
      parser.parse(src);
      returnValue = errors.count_ == 0;
      
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    } 

  }

  /**
   * Counts the validation errors reported while a part is validated against a schema.
   */
  private static class SchemaErrors extends DefaultHandler {
    private int count_ = 0;

    public void error(SAXParseException argException) {
      count_++;
    }
  }

  /**
   * Executes an XSLT transformation to a particular part of an incoming message.
   */
  public String executeXSLT(String argStylesheet, Properties argProperties, int argPartIndex) 
                            throws XQServiceException {
    try {
      String returnValue = null;
      StringWriter outputWriter = new StringWriter();
  
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer(new StreamSource(new StringReader(argStylesheet)));
  
      if (argProperties != null) {
        Enumeration keys = argProperties.keys();
  
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
  
          transformer.setParameter(key, argProperties.get(key));  
        }
      }
  
      transformer.transform(createMessageSource(getMessagePartAsString(argPartIndex)), 
                            new StreamResult(outputWriter));
  
      returnValue = outputWriter.getBuffer().toString();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes an XSLT transformation on the incoming message, but only using
   * the Message part that is specified by the part name.
   */
  public String executeXSLT(String argStylesheet, Properties argProperties, String argPartName) 
                            throws XQServiceException {
    try {
      String returnValue = null;
      StringWriter outputWriter = new StringWriter();
  
      TransformerFactory tFactory = TransformerFactory.newInstance();
      Transformer transformer = tFactory.newTransformer(new StreamSource(new StringReader(argStylesheet)));
  
      if (argProperties != null) {
        Enumeration keys = argProperties.keys();
  
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
  
          transformer.setParameter(key, argProperties.get(key));  
        }
      }
  
      transformer.transform(createMessageSource(getMessagePartAsString(argPartName)), 
                            new StreamResult(outputWriter));
  
      returnValue = outputWriter.getBuffer().toString();

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Pushes a part to the head of the message
   * <p>
   * @param argPart - the Part that needs destined to be the first part of the message
   * @exception XQServiceException - Thrown if there is a problem with pushing the part to the head of the message
   */
  public void pushPart(XQPart argPart) throws XQServiceException {
    try {
      XQMessage currentMessage = getNextIncoming().getMessage();
      ArrayList messageParts = new ArrayList();
  
      // The parts are copied into the list before removeAllParts, because the loop reads from the
      // message that is about to be cleared.
      for (int i=0; i < currentMessage.getPartCount(); i++) {
        messageParts.add(currentMessage.getPart(i));
      }
  
      // All parts are buffered, removed and re-added so the new part becomes index 0 and the rest
      // keep their relative order. For example, parts [A,B] become [P,A,B].
      currentMessage.removeAllParts();
  
      currentMessage.addPart(argPart);
  
      for (int i=0; i <messageParts.size(); i++) {
        currentMessage.addPart((XQPart) messageParts.get(i));
      }
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Moving a part within a message is not supported; does nothing.
   */
  public void movePart(int argOriginalIndex, int argTargetIndex) 
                       throws XQServiceException { }

  public void movePart(String argContentID, int argTargetIndex) 
                       throws XQServiceException { }

  /**
   * Initializes the context for processing.  If the <code>XQServiceContext</code> passed in is null, 
   * <code>XQServiceException</code> will be thrown.
   * A context can be initialized again, but an existing context should be cleared.
   * <p>
   * @param argServiceContext - the new context to be initialized
   * @param argIncoming - the new envelope to be bound to this context
   * @exception XQServiceException - Thrown if the initialization of the context fails
   */
  public void initialize(XQServiceContext argServiceContext, XQEnvelope argIncoming) throws XQServiceException {
    // The service context must be set first, because it also loads the runtime parameters. A null
    // context throws before the time or envelope are touched.
    setServiceContext(argServiceContext);
    setInitializeTime();
    setIncoming(argIncoming);
  }

  /**
   * Ends the Service call by erasing all stored Context and Environmental variables
   * <p>
   * @exception XQServiceException
   */
  public void endServiceCall() throws XQServiceException {
    // Clearing the runtime parameters and variables lets the same context object be reused by a
    // later initialize(). After this, getServiceContext() throws until initialize() runs again.
    serviceContext_ = null;
    parameterDefinitons_.unsetRuntimeParameters();    
    invocationVariables_.clear();
    incoming_ = null;
    // The attribute table is replaced rather than cleared, so references handed out earlier stop
    // seeing changes.
    attributes_ = new Hashtable();
    invokeProbability_ = UNDEFINED_PROBABILITY;
  }

  /**
   * Gets the Start Time of the last Service call invocation
   * <p>
   * @return the start time of the last service call
   * @exception XQServiceException - Thrown if the start time for the last service call cannot be retrieved.
   */
  public long getStartTime() throws XQServiceException {
    return startupTime_;
  }

  /**
   * Logs the specified message as an error.  The level is currently ignored.
   *
   * @param argLevel - level at which to log the message
   * @param argMessage - the message to log
   * @exception XQServiceException - Thrown if method fails.
   *
   */
  public void log(int argLevel, String argMessage) throws XQServiceException {
    // Every message is logged at error level whatever argLevel is, to the log of the service
    // context given to initialize().
    log_.logError(argMessage);
  }

  /**
   * Records the time at which this context was initialized
   */
  private void setInitializeTime() throws XQServiceException {
    initializeTime_ = System.currentTimeMillis();
    // initialize() runs at the start of each service call, so this is also its start time.
    startupTime_ = initializeTime_;
  }

  /**
   * Parses XML message content into a DOM document for XPath evaluation,
   * without loading external entities or external DTDs.
   */
  private Document parseMessageContent(String argContent) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Namespace awareness is needed so that prefixed XPath expressions resolve through a supplied
    // NamespaceContext.
    factory.setNamespaceAware(true);
    // External general entities, external parameter entities and external DTDs are all turned off,
    // so parsing never reads files or URLs named inside the message.
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    return factory.newDocumentBuilder().parse(new InputSource(new StringReader(argContent)));
  }

  /**
   * Creates a transformation source for XML message content, without loading
   * external entities or external DTDs.
   */
  private SAXSource createMessageSource(String argContent) throws Exception {
    // This applies the same entity and DTD restrictions as parseMessageContent, so XSLT input is
    // parsed under the same rules.
    SAXParser reader = new SAXParser();
    reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
    reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    return new SAXSource(reader, new InputSource(new StringReader(argContent)));
  }

  private void setServiceContext(XQServiceContext argServiceContext) throws XQServiceException {
    if (argServiceContext == null) {
      throw new XQServiceException("Cannot initialize Invocation context with null service context");
    }

    serviceContext_ = argServiceContext;
    log_ = argServiceContext.getLog();
    // Runtime parameter values come from the service context and are removed again in
    // endServiceCall.
    parameterDefinitons_.setRuntimeParameters(argServiceContext);
  }

  /**
   * Gets if we are executing in a Process or not.
   * <p>
   * @return true if we are in a process, false otherwise.
   */
  public boolean isInProcess() throws XQServiceException {
    boolean returnValue = false;

    // This reads serviceContext_ directly, so calling it outside an initialized call throws
    // NullPointerException.
    if (serviceContext_.getProcessContext() != null) {
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Retrieves the service execution context for this service.
   * <p>
   * @return the service execution context for this service.
   */
  public XQServiceContext getServiceContext() {
    // This fails fast with a descriptive message when it is called before initialize() or after
    // endServiceCall(), instead of failing later with an anonymous NullPointerException.
    if (serviceContext_ == null) {
      throw new NullPointerException("The Service execution context cannot be null");
    }

    return serviceContext_;
  }  

  /**
   * Writing out the current state of the context is not supported; does nothing.
   */
  public void writeOutCurrentState(XMLOutputStream argStream) throws XQServiceException {

  }

  /**
   * Sets the service parameter values.   
   * <p>
   * @param argParams - the service parameters for this service.
   * @exception XQServiceException - Thrown if the <code>ParameterDefinitions</code> passed in is null.
   */
  private void setParameterDefinitions(ParameterDefinitions argParams) throws XQServiceException {
    if (argParams == null) {
      throw new XQServiceException("Cannot initialize Invocation Context with null ParameterDefinitions");
    }

    parameterDefinitons_ = argParams;
  }

  /**
   * Retrieves an XML Representation of this object
   * <p>
   * @return the XML Representation of this object.
   * @exception XQServiceException - Thrown if the translation to an xml representation fails.
   */
  public String toXML() throws XQServiceException {
    String returnValue = parameterDefinitons_.toXML();

    return returnValue;
  }

  /**
   * Gets all of the values of the message headers for the named properties
   * <p>
   * @param argHeaderNames - a list of the names of the headers desired to retrieve.
   * @param argMessage - the message that the headers are to be retrieved from.
   * @return the hashtable of message properties retrieved.
   */
  public Hashtable getMessageHeaderValues(ArrayList argHeaderNames, XQMessage argMessage) throws XQServiceException {
    try {
      Hashtable returnValue = new Hashtable();
  
      for (int i=0; i < argHeaderNames.size(); i++) {
        // Every requested name is added to the result. Hashtable rejects null values, so a missing
        // header stops the method with a wrapped NullPointerException.
        returnValue.put(argHeaderNames.get(i), argMessage.getHeaderValue((String) argHeaderNames.get(i)));
      }
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Gets the list of all of the message header names
   * <p>
   * @param argMessage - the message to retrieve the header names from
   * @return the list of the header names
   */
  public ArrayList getMessageHeaderNames(XQMessage argMessage) throws XQServiceException {
    try {
      ArrayList returnValue = new ArrayList();
  
      // The header names are copied in the iterator's order.
      for (Iterator iterator = argMessage.getHeaderNames(); iterator.hasNext(); ) {
        returnValue.add(iterator.next());
      }
    
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Evaluates the predicate against the doc at the specified place in the message.
   */
  public boolean executeSAXPathPredicate(String argXPathExpression, int argPartID) 
                                         throws XQServiceException {
    try {
      boolean returnValue = EvaluatePredicate.evaluate(new InputSource(new StringReader(getMessagePartAsString(argPartID))), argXPathExpression);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Evaluates the predicate against the doc at the specified place in the message.
   */
  public boolean executeSAXPathPredicate(String argXPathExpression, String argPartID) 
                                         throws XQServiceException { 
    try {
      boolean returnValue = EvaluatePredicate.evaluate(new InputSource(new StringReader(getMessagePartAsString(argPartID))), argXPathExpression);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath expression against the entire message.
   */
  public boolean executeSAXPathPredicate(String argXPathExpression) throws XQServiceException {
    try {
      boolean returnValue = EvaluatePredicate.evaluate(new InputSource(new StringReader(getIncomingAsXML(null))), argXPathExpression);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate against the messagePart specified, and returns the result.
   */
  public boolean executeXPathPredicate(String argXPathExpression, int argPartID) 
                                       throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      // A BOOLEAN evaluation always yields a Boolean, so the unboxing below cannot see null.
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate against the messagePart specified, and returns the result.
   * A namespace context for this XPath query is passed in.  This allows for us to deal with 
   * documents that specificy namespace, but the XPath query does not know about the namespace
   */
  public boolean executeXPathPredicate(String argXPathExpression, NamespaceContext argNamespaces, int argPartID) 
                                       throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();

      // Without a namespace context, prefixed names in the expression cannot be resolved against a
      // namespaced document.
      if (argNamespaces != null) {
        xpath.setNamespaceContext(argNamespaces);
      }
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath expression against the messagePart specified, and returns the result.
   */
  public String executeXPathString(String argXPathExpression, int argPartID) 
                                   throws XQServiceException {
    try {
      String returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      returnValue = (String) xpath.evaluate(argXPathExpression, document, 
                                            XPathConstants.STRING);
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath expression against the messagePart specified, and returns the result.
   */
  public String executeXPathString(String argXPathExpression, String argPartID) 
                                   throws XQServiceException {
    try {
      String returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      returnValue = (String) xpath.evaluate(argXPathExpression, document, 
                                            XPathConstants.STRING);
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes an XPath string query on the incoming document, and returns the data
   */
  public String executeXPathString(String argXPathExpression) throws XQServiceException {
    try {
      String returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getIncomingAsXML(null));
  
      returnValue = (String) xpath.evaluate(argXPathExpression, document, 
                                            XPathConstants.STRING);
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   *  Executes the XPath expression against the messagePart specified, and returns the result.
   * 
   * @param argXPathExpression - XPath expression to select data out of
   * @param argPartID - Part ID which indicates which part of the message to run the XPath expression
   *                    argainst.
   * @return the list of the nodes that match this query.
   * 
   */
  public DTMNodeList executeXPathStatement(String argXPathExpression, int argPartID) 
                                           throws XQServiceException { 
    try {
      DTMNodeList returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      // The cast assumes the JAXP implementation returns Xalan's DTMNodeList for NODESET results.
      // Another XPath provider would fail with ClassCastException, which is wrapped as
      // XQServiceException.
      returnValue = (DTMNodeList) xpath.evaluate(argXPathExpression, document, 
                                                 XPathConstants.NODESET);
  
      return returnValue; 
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   *  Executes the XPath expression against the messagePart specified, and returns the result.
   * 
   * @param argXPathExpression - XPath expression to select data out of
   * @param argNamespaces - The namespace context of this call.  This is the mapping of namespace
   * alists to namespace prefixes.  Used if the Schema that this document is based on was 
   * originally namespace aware.
   * @param argPartID - Part ID which indicates which part of the message to run the XPath expression
   *                    argainst.
   * @return the list of the nodes that match this query.
   * 
   */
  public DTMNodeList executeXPathStatement(String argXPathExpression, 
                                           NamespaceContext argNamespaces,
                                           int argPartID) 
                                           throws XQServiceException { 
    try {
      DTMNodeList returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      if (argNamespaces != null) {
        xpath.setNamespaceContext(argNamespaces);
      }

      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      returnValue = (DTMNodeList) xpath.evaluate(argXPathExpression, document, 
                                                 XPathConstants.NODESET);
  
      return returnValue; 
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes an XPath expression against the messagePart specified, and returns the result.
   *
   * @param argXPathExpression - XPath expression to select data out of
   * @param argNamespaces - The namespace context of this call.  This is the mapping of namespace
   * alists to namespace prefixes.  Used if the Schema that this document is based on was
   * originally namespace aware.
   * @param argPartID - Part ID which indicates which part of the message to run the XPath expression
   *                    argainst.
   * @return the list of the nodes that match this query.
   */
  public DTMNodeList executeXPathStatement(String argXPathExpression,
                                           NamespaceContext argNamespaces,
                                           String argPartID)
                                           throws XQServiceException {
    try {
      DTMNodeList returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();

      if (argNamespaces != null) {
        xpath.setNamespaceContext(argNamespaces);
      }

      Document document = parseMessageContent(getMessagePartAsString(argPartID));

      returnValue = (DTMNodeList) xpath.evaluate(argXPathExpression, document,
                                                 XPathConstants.NODESET);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath expression against the whole incoming message, and returns the list of the
   * nodes that match.
   */
  public DTMNodeList executeXPathStatement(String argXPathExpression) throws XQServiceException {
    try {
      DTMNodeList returnValue = null;

      XPath xpath = XPathFactory.newInstance().newXPath();

      Document document = parseMessageContent(getIncomingAsXML(null));

      returnValue = (DTMNodeList) xpath.evaluate(argXPathExpression, document,
                                                 XPathConstants.NODESET);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate against the messagePart specified, and returns the result.
   */
  public boolean executeXPathPredicate(String argXPathExpression, String argPartID) 
                                       throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate against the messagePart specified, and returns the result.
   * A namespace context for this XPath query is passed in.  This allows for us to deal with 
   * documents that specificy namespace, but the XPath query does not know about the namespace
   */
  public boolean executeXPathPredicate(String argXPathExpression, NamespaceContext argNamespaces, String argPartID) 
                                       throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();

      if (argNamespaces != null) {
        xpath.setNamespaceContext(argNamespaces);
      }
  
      Document document = parseMessageContent(getMessagePartAsString(argPartID));
  
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate/ boolean expression against the whole incoming message, and returns the result.
   */
  public boolean executeXPathPredicate(String argXPathExpression) throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      Document document = parseMessageContent(getIncomingAsXML(null));
  
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath predicate/ boolean expression against the whole incoming message, and returns the result.
   */
  public boolean executeXPathPredicate(String argXPathExpression, NamespaceContext argNamespaces) throws XQServiceException { 
    try {
      boolean returnValue = false;

      XPath xpath = XPathFactory.newInstance().newXPath();
  
      if (argNamespaces != null) {
        xpath.setNamespaceContext(argNamespaces);
      }

      // The namespace context is passed through but ignored when building the document. It matters
      // only for the XPath evaluation.
      Document document = parseMessageContent(getIncomingAsXML(argNamespaces));
  
      Boolean result = (Boolean) xpath.evaluate(argXPathExpression, document, 
                                                XPathConstants.BOOLEAN);
  
      returnValue = result.booleanValue();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Executes the XPath expression against the messagePart specified, and returns the result.
   */
  public DTMNodeList executeXPathStatement(String argXPathExpression, String argPartID) 
                                           throws XQServiceException { 
    try {
      DTMNodeList returnValue = null;
  
      XPath xpath = XPathFactory.newInstance().newXPath();

      Document document = parseMessageContent(getMessagePartAsString(argPartID));

      returnValue = (DTMNodeList) xpath.evaluate(argXPathExpression, document, 
                                                 XPathConstants.NODESET);
  
      return returnValue; 
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Retrieves the XQPart at the specified index.  NOTE:  passing in an index of -1 will get
   * the last part in the message, the part index range from 0 to (messageSize - 1), inclusive.
   */
  public XQPart getPart(int argIndex) throws XQServiceException {
    try {
      XQPart returnValue = null;

      // An index of -1 means the last part, taken as part count minus one. Any other negative
      // index goes straight to the message and fails there.
      if (argIndex == -1) {
        returnValue = getLastPart();
      }
      else {
        returnValue = this.incoming_.getMessage().getPart(argIndex);
      }
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }   
  }

  /**
   * Removes the MessagePart with the specified part index.  NOTE:  passing in an index of -1 will remove the 
   * last part in the message, the part index range from 0 to (messageSize - 1), inclusive.
   */
  public boolean removePart(int argIndex) throws XQServiceException {
    try {
      boolean returnValue = false;
  
      // For an index of -1, an empty message gives an index of -1 from getLastPartIndex, so the
      // remove fails and the failure is wrapped below.
      if (argIndex == -1) {
        incoming_.getMessage().removePart(getLastPartIndex());
        returnValue = true;
      }
      else {
        incoming_.getMessage().removePart(argIndex);
        returnValue = true;
      }
    
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Checks to see if the message parts have all been named in this service
   */
  public boolean areAllPartsNamed() throws XQServiceException {
    try {
      boolean returnValue = true;
      XQPart currentPart;
      
      // The loop does not stop early. It visits every part, and a single null or empty content ID
      // makes the result false.
      for (int i=0; i < incoming_.getMessage().getPartCount(); i++) {
        currentPart = getPart(i);        
        if (currentPart.getContentId() == null) {
          returnValue = false;
        }
        else if (currentPart.getContentId().length() == 0) {
          returnValue = false;
        }        
      }
        return returnValue; 
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }   
  }

  /**
   * Remove the message part specified by the contentID argument
   */
  public boolean removePart(String argPartName) throws XQServiceException {
    try {
      boolean returnValue = false;
      
      incoming_.getMessage().removePart(argPartName);
      returnValue = true;
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }  
  }

  /**
   * Gets the last part in the message
   */
  private XQPart getLastPart() throws XQServiceException {
    try {
      // For an empty message this requests index -1, and the resulting error is wrapped as
      // XQServiceException.
      XQPart returnValue = incoming_.getMessage().getPart(incoming_.getMessage().getPartCount() - 1); 
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Gets the index of the last part of the message.
   * @return the index of the last part of the message.
   */
  private int getLastPartIndex() throws XQServiceException {
    try {
      int returnValue = incoming_.getMessage().getPartCount() - 1; 
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Retrieves the XQPart with the specified ContentID
   */
  public XQPart getPart(String argContentID) throws XQServiceException {
    try {
      XQPart returnValue = incoming_.getMessage().getPart(argContentID); 
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }  
  }

  /**
   * Retrieves the message part at the specified location, and returns
   * it as a string
   */
  public String getMessagePartAsString(int argIndex) throws XQServiceException {
    try {
      String returnValue = null;
  
      XQPart part = incoming_.getMessage().getPart(argIndex);
  
      // Part content is cast to String, so non-text content fails here and the failure is wrapped
      // as XQServiceException.
      returnValue = (String) part.getContent();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Serializes the specified MessagePart as an XML Element to the specified XMLOutputStream.
   *
   * @param argPartName - the Part Name (Content ID) of the Message Part to retrieve
   * @param argStream - the stream to write the message to.
   */
  public void getMessagePartAsXML(String argPartName, XMLOutputStream argStream)
                                  throws XQServiceException { 
    try {
      XQPart currentPart = incoming_.getMessage().getPart(argPartName);
  
      XMLTagMarker partMarker = argStream.getTagMarker();
  
      argStream.startTag(PART_TAG_NAME);
  
      // The part-name overload writes an empty PartIndex, because only the content ID is known
      // here.
      argStream.writeTag(null, "PartIndex", null, null);
      argStream.writeTag(null, "ContentType", null, currentPart.getContentType());
      argStream.writeTag(null, "ContentID", null, currentPart.getContentId());
  
      XQHeader header = currentPart.getHeader();
  
      Iterator headerNames = header.getKeys();
  
      if (headerNames.hasNext()) {
        argStream.startTag("PartProperties");
  
        while (headerNames.hasNext()) {
          String key = (String) headerNames.next();
          String value = header.getValue(key);
  
          argStream.writeTag(null, key, null, value);
        }
  
        argStream.endTag();
      }
  
      argStream.startTag("Contents");
  
      // The part is fetched again by the same name. Its content is cast to String, so a part whose
      // content is not a String fails with ClassCastException, which is wrapped below.
      String content = (String) incoming_.getMessage().getPart(argPartName).getContent();
  
      // Content that starts with an XML declaration has the declaration removed. This matters
      // because a second declaration nested inside the Contents element would make the merged
      // document unparsable. For example, with content "<?xml version='1.0'?><a/>", indexOf
      // returns the position of "?>", and the +2 starts the substring at "<a/>".
      if (content.startsWith("<?")) {
        // We got ourselves an XML Document
        int endPIIndex = content.indexOf("?>");
        String updatedContent = content.substring(endPIIndex + 2);
  
        argStream.writeTagData(updatedContent);
      }
      else if (content.startsWith("<")) {
        // We got ourselves an XML Document
        argStream.writeTagData(content);
      }
      else {
        // Any other content is treated as plain text and wrapped line by line in a Document
        // element.
        getXMLContent(content, argStream);
      }      
  
      // Closing back to the marker taken before Part was opened balances every tag opened here,
      // including Contents and Document, so the caller's stream stays at its original depth.
      argStream.closeTags(partMarker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Serializes the specified MessagePart as an XML Element to the specified XMLOutputStream.
   */
  public void getMessagePartAsXML(int argIndex, XMLOutputStream argStream)
                                  throws XQServiceException { 
    try {
      XQPart currentPart = incoming_.getMessage().getPart(argIndex);
  
      XMLTagMarker partMarker = argStream.getTagMarker();
  
      argStream.startTag(PART_TAG_NAME);
  
      argStream.writeTag(null, "PartIndex", null, argIndex);
      argStream.writeTag(null, "ContentType", null, currentPart.getContentType());
      argStream.writeTag(null, "ContentID", null, currentPart.getContentId());
  
      XQHeader header = currentPart.getHeader();
  
      Iterator headerNames = header.getKeys();
  
      if (headerNames.hasNext()) {
        argStream.startTag("PartProperties");
  
        while (headerNames.hasNext()) {
          String key = (String) headerNames.next();
          String value = header.getValue(key);
  
          argStream.writeTag(null, key, null, value);
        }
  
        argStream.endTag();
      }
  
      argStream.startTag("Contents");
  
      String content = (String) incoming_.getMessage().getPart(argIndex).getContent();
  
      // This does the same declaration stripping as the part-name overload. For example,
      // "<?xml?><r/>" becomes "<r/>".
      if (content.startsWith("<?")) {
        // We got ourselves an XML Document
        int endPIIndex = content.indexOf("?>");
        String updatedContent = content.substring(endPIIndex + 2);
  
        argStream.writeTagData(updatedContent);
      }
      else if (content.startsWith("<")) {
        // We got ourselves an XML Document
        argStream.writeTagData(content);
      }
      else {
        getXMLContent(content, argStream);
      }      
  
      argStream.closeTags(partMarker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Retrieves a file through <code>SonicFS</code>.
   * @param argFileURL - the url to the file
   * @return the string representation of the file
   */
  public String getFileFromDS(String argFileURL) throws XQServiceException {
    return SonicFS.getFileFromDS(argFileURL);
  }

  /**
   * Retrieves the message part by the specified contentID from the incoming message, and returns it as a string.
   */
  public String getMessagePartAsString(String argContentID) throws XQServiceException {
    try {
      String returnValue = null;
  
      XQPart part = incoming_.getMessage().getPart(argContentID);
  
      returnValue = (String) part.getContent();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Determines if the message part is present at the specified index in the message
   */
  public boolean isPartPresent(int argIndex) throws XQServiceException {
    try {
      boolean returnValue = false;

      // Any failure, including an out-of-range index, is swallowed and reported as "not present".
      XQPart part = incoming_.getMessage().getPart(argIndex);

      if (part != null) {
        returnValue = true;
      }
  
      return returnValue;
    }
    catch (Exception e) {
      return false;
    }
  }

  /**
   * Determines if the message part in a message specified by the 
   * contentID is present
   */
  public boolean isPartPresent(String argPartName) throws XQServiceException {
    try {
      boolean returnValue = false;

      XQPart part = incoming_.getMessage().getPart(argPartName);

      if (part != null) {
        returnValue = true;
      }
  
      return returnValue;
    }
    catch (Exception e) {
      return false;
    }    
  }

  /**
   * Gets the message properties value
   */
  public String getMessagePropertyValue(String argMessagePropertyName) throws XQServiceException {
    String returnValue = null;
    
    // A property that is not defined returns null, not an empty string. Any failure while reading
    // it also yields null.
    if (isMessagePropertyDefined(argMessagePropertyName)) {
      try {
        returnValue = incoming_.getMessage().getHeaderValue(argMessagePropertyName).toString();
      }
      catch (Exception e) {
        returnValue = null;
      } 
    }  
    
    return returnValue;
  }

  /**
   * Checks to see if a message property is defined
   */
  public boolean isMessagePropertyDefined(String argMessagePropertyName) throws XQServiceException {
    boolean returnValue = false;

    try {
      // Exceptions from reading the header are treated as "not defined" rather than propagated.
      if (incoming_.getMessage().getHeaderValue(argMessagePropertyName) != null) {
        returnValue = true;
      }
    }
    catch (Exception e) {
      returnValue = false;
    }
    
    return returnValue;
  }

  /**
   * Sets the incoming Envelope 
   */
  private void setIncoming(XQEnvelope argIncoming) throws XQServiceException {
    incoming_ = argIncoming;  
  }

  /**
   * Retrieves an XML representation of the incoming message
   * @param argNamespaceContext - the namespace context to use.  this 
   * is currently ignored.
   * @return the string representation of the incoming message.
   * @exception XQServiceException -
   */
  public String getIncomingAsXML(NamespaceContext argNamespaceContext) throws XQServiceException {
    try {
      String returnValue = null;
  
      // The argument is not used when building the document, so namespace handling must come from
      // the caller's XPath context.
      XMLOutputStream messageStream = XMLOutputStreamFactory.create();
  
      messageStream.startDocument();
  
      messageStream.startTag(ESB_MESSAGE_ROOT_TAG);
      // The order of these calls fixes the element order under ESBEvent: process context, then
      // properties, then parts. XPath and XSLT callers that select by position depend on this
      // order.
      addProcessContext(messageStream);      
      addProperties(messageStream);
      addMessageParts(messageStream);
  
      messageStream.endDocument();
  
      returnValue = messageStream.toString();
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Adds an environment variable to be stored in the service state
   */
  public void addVariable(String argName, Object argValue) throws ESBServiceException {
    try {
      invocationVariables_.put(argName, argValue);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        // The cast targets ESBServiceException, so this branch only works if ESBServiceException
        // extends XQServiceException.
        throw (ESBServiceException) e;
      }
      else {
        throw new ESBServiceException(e);
      }
    }
  }

  /**
   * Gets a Variable Value
   */
  public Object getVariable(String argName) throws ESBServiceException {
    try {
      return invocationVariables_.get(argName);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (ESBServiceException) e;
      }
      else {
        throw new ESBServiceException(e);
      }
    }
  }

  /**
   * Tests to see if the variable is set and has a value not null
   */
  public boolean isVariableSet(String argName) throws ESBServiceException {
    try {
      boolean returnValue = false;
  
      // A variable counts as set only when its stored value is non-null. A null name raises
      // NullPointerException, which is wrapped below.
      if (invocationVariables_.get(argName) != null) {
        returnValue = true;
      }
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (ESBServiceException) e;
      }
      else {
        throw new ESBServiceException(e);
      }
    }
  }

  /**
   * Writes out all of the properties to the XML Document
   */
  private void addProperties(XMLOutputStream argStream) throws XQServiceException {
    try {
      XMLTagMarker marker = argStream.getTagMarker();
      String headerName;
      Object headerValue;
  
      argStream.startTag("JMSProperties");
      
      for (Iterator itr = incoming_.getMessage().getHeaderNames(); itr.hasNext(); ) {
        headerName = (String) itr.next();
  
        // Headers are split into two groups by the "JMS" name prefix. A custom property whose name
        // starts with JMS is listed under JMSProperties.
        if (headerName.startsWith("JMS")) {
          headerValue = "";
  
          if (incoming_.getMessage().getHeaderValue(headerName) != null) {
            headerValue = incoming_.getMessage().getHeaderValue(headerName);
            writeOutHeaderProperty(argStream, headerName, headerValue);
          }
          else {
            // A JMS header with a null value still gets an empty Property element, so its name
            // remains visible. Under MessageProperties, a null header is instead written as a bare
            // element named after the header.
            writeOutHeaderProperty(argStream, headerName, null);
          }
        }
      }
  
      argStream.endTag();
  
      argStream.startTag("MessageProperties");
      for (Iterator itr = incoming_.getMessage().getHeaderNames(); itr.hasNext(); ) {
        headerName = (String) itr.next();
  
        if (!headerName.startsWith("JMS")) {
          headerValue = "";
  
          if (incoming_.getMessage().getHeaderValue(headerName) != null) {
            headerValue = incoming_.getMessage().getHeaderValue(headerName);
  
            writeOutHeaderProperty(argStream, headerName, headerValue);
          }
          else {
            // The header name is used directly as an element name, so a property name that is not
            // a valid XML name breaks the output.
            argStream.writeTag(null, headerName, null, "");
          }
        }
      }
  
      argStream.endTag();
  
      argStream.closeTags(marker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Adds the environment information (from the XQServiceContext)
   */
  private void addProcessContext(XMLOutputStream argStream) throws XQServiceException {
    try {
      XMLTagMarker marker = argStream.getTagMarker();
  
      argStream.writeTag(null, "CurrentListener", null, getServiceContext().getCurrentListener());
  
      // Process details are written only when a process context exists. Outside a process the
      // document carries only CurrentListener.
      if (isInProcess()) {
        XQProcessContext processContext = getServiceContext().getProcessContext();
  
        argStream.writeTag(null, "ProcessName", null, processContext.getName());
        argStream.writeTag(null, "Description", null, processContext.getDescription());
        argStream.writeTag(null, "QOS", null, Integer.toString(processContext.getQoS()));
        argStream.writeTag(null, "StepName", null, processContext.getStepName());
        argStream.writeTag(null, "StepType", null, processContext.getStepType());
        argStream.writeTag(null, "TrackingID", null, processContext.getTrackingID());
        argStream.writeTag(null, "TrackingLevel", null, processContext.getTrackingLevel());
        argStream.writeTag(null, "TTL", null, processContext.getTTL());   
  
        
        argStream.startTag("RME");
        // The RME and fault addresses are dereferenced without null checks, so a process context
        // must supply both.
        argStream.writeTag(null, "Address", null, processContext.getRMEAddress().getName());
        argStream.writeTag(null, "Type", null, processContext.getRMEAddress().getType());
        argStream.endTag();
  
        argStream.startTag("Fault");
        argStream.writeTag(null, "Address", null, processContext.getFaultAddress().getName());
        argStream.writeTag(null, "Type", null, processContext.getFaultAddress().getType());
        argStream.endTag();
  
        XQAddress nextAddress;
  
        argStream.startTag("NextAddresses");
        for (Iterator nextAddresses = processContext.getNextAddresses(); nextAddresses.hasNext(); ) {
          nextAddress = (XQAddress) nextAddresses.next();
  
          argStream.startTag("NextAddress");
          argStream.writeTag(null, "Address", null, nextAddress.getName());
          argStream.writeTag(null, "Type", null, nextAddress.getType());
          argStream.endTag();
        }
        argStream.endTag();
  
        argStream.startTag("ExitEndpoints");
        for (Iterator exitEndpoints = processContext.getExitEndpoints(); exitEndpoints.hasNext(); ) {
          nextAddress = (XQAddress) exitEndpoints.next();
  
          argStream.startTag("ExitAddress");
          argStream.writeTag(null, "Address", null, nextAddress.getName());
          argStream.writeTag(null, "Type", null, nextAddress.getType());
          argStream.endTag();
        }
        argStream.endTag();
      }
  
      argStream.closeTags(marker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Merges all of the Message Parts for the incoming message.
   */
  private void addMessageParts(XMLOutputStream argStream) throws XQServiceException {
    try {
      XMLTagMarker marker = argStream.getTagMarker();
      
      argStream.startTag(PARTS_TAG_NAME);
  
      XQMessage currentMessage = getNextIncoming().getMessage();
  
      // Parts are written in index order, so the Parts element mirrors the message's part order.
      for (int i=0; i < currentMessage.getPartCount(); i++) {
        getMessagePartAsXML(i, argStream);
      }
  
      argStream.closeTags(marker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Merges the specified message parts into a single XML document under
   * the given root tag.
   */
  public String mergeMessageParts(String argRootTag, 
                                  String[] argPartNames, 
                                  int[] argPartNumbers) 
                                  throws XQServiceException { 
    try {
      String returnValue = null; 
  
      XMLOutputStream outputStream = XMLOutputStreamFactory.create();
  
      outputStream.startDocument();
  
      // The root tag is left open, and endDocument() is relied on to close it.
      outputStream.startTag(argRootTag);
  
      // Named parts are always emitted before numbered parts, whatever order the caller intends. A
      // part listed in both arrays appears twice.
      if (argPartNames != null) {
        for (int i = 0; i < argPartNames.length; i++) {
          String partName = argPartNames[i];
  
          getMessagePartAsXML(partName, outputStream);
        }
      }
  
      if (argPartNumbers != null) {
        for (int i=0; i < argPartNumbers.length; i++) {
          int partID = argPartNumbers[i];
  
          getMessagePartAsXML(partID, outputStream);
        }
      }
  
      outputStream.endDocument();
  
      returnValue = outputStream.toString(); 
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Writes out a message Value
   */
  private void writeOutHeaderProperty(XMLOutputStream argStream, String headerName, Object argHeaderValue) throws XQServiceException {
    try {
      XMLTagMarker marker = argStream.getTagMarker();
  
      argStream.startTag("Property");
      argStream.addAttribute("name", headerName);
  
      // A null value produces a Property element with only a name attribute and no type.
      if (argHeaderValue != null) {
        if (argHeaderValue instanceof Boolean) {
          Boolean value = (Boolean) argHeaderValue;
  
          argStream.addAttribute("type", "boolean");
  
          String data = value.toString();
  
          argStream.writeTagData(data);
        }
        else if (argHeaderValue instanceof java.lang.String) {
          String value = (String) argHeaderValue;
  
          argStream.addAttribute("type", "string");
          argStream.writeTagData(com.bradetec.sts.xmlstream.XMLString.convertStringToXML(value));
        }
        else if (argHeaderValue instanceof java.lang.Long) {
          Long value = (Long) argHeaderValue;
  
          argStream.addAttribute("type", "long");
          argStream.writeTagData(value.toString());
        }
        else if (argHeaderValue instanceof java.lang.Integer) {
          Integer value = (Integer) argHeaderValue;
  
          argStream.addAttribute("type", "int");
          argStream.writeTagData(value.toString());
        }
        else if (argHeaderValue instanceof java.lang.Short) {
          Short value = (Short) argHeaderValue;
  
          argStream.addAttribute("type", "short");
          argStream.writeTagData(value.toString());
        }
        else if (argHeaderValue instanceof java.lang.Float) {
          Float value = (Float) argHeaderValue;
  
          argStream.addAttribute("type", "float");
          argStream.writeTagData(value.toString());
        }
        else if (argHeaderValue instanceof java.lang.Double) {
          Double value = (Double) argHeaderValue;
  
          argStream.addAttribute("type", "double");
          argStream.writeTagData(value.toString());
        }
        else if (argHeaderValue instanceof progress.message.jimpl.Topic) {
          Topic value = (Topic) argHeaderValue;
  
          argStream.addAttribute("type", "Topic");
          argStream.writeTagData(com.bradetec.sts.xmlstream.XMLString.convertStringToXML(value.getTopicName()));
        }
        else if (argHeaderValue instanceof progress.message.jimpl.Queue) {
          Queue value = (Queue) argHeaderValue;
  
          argStream.addAttribute("type", "Queue");
          argStream.writeTagData(com.bradetec.sts.xmlstream.XMLString.convertStringToXML(value.getQueueName()));
        }
        else {
          // Any header type not listed here makes the whole serialization fail. Adding support for
          // a new JMS property type means adding a branch before this one.
          throw new XQServiceException(new StringBuffer(500).append("Unknown handler for message property ").append(headerName)
                                                            .append(" of type ").append(argHeaderValue.getClass().getName()).toString());
        }
      }
  
      argStream.closeTags(marker);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Writes out a message document as a component to the outputstream
   */
  private void getXMLContent(String argContent, XMLOutputStream argStream) throws XQServiceException {
    try {
      // Splitting on "\n" drops empty lines, because StringTokenizer does not return empty tokens.
      // Line numbers therefore count only non-empty lines. A trailing "\r" from CRLF text stays in
      // each line.
      StringTokenizer s = new StringTokenizer(argContent, "\n");
      String line;
      
      argStream.startTag("Document");
  
      int lineCount = 1;
  
      while (s.hasMoreTokens()) {
        line = (String) s.nextElement();
  
        line.trim();
  
        XMLAttributes attrs = new XMLAttributes();
        attrs.addAttribute("lineNumber", Integer.toString(lineCount));
  
        argStream.writeTag(null, "Line", attrs, line);
  
        lineCount ++;
      }
  
      argStream.endTag();
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Gets the mitigation context for this invocation. 
   */
  public XQMitigationContext getMitigationContext() {
    return serviceContext_.getMitigationContext();
  }

  /**
   * Retrieves an attribute value from the context.  The value could be 
   * predefined by the system, such as ProcessID, or could be user defined
   */
  public String getAttributeValue(String argAttributeName) throws XQServiceException {
    try {
      String returnValue = null;
      boolean valueFound = false;
  
      // A null or empty name is rejected before any lookup, so callers cannot reach the attribute
      // table with a blank key.
      if (argAttributeName == null) {
        throw new XQServiceException("Attribute name cannot be null");
      }
      else if (argAttributeName.length() == 0) {
        throw new XQServiceException("Attribute name cannot be zero length");
      }
  
      // Check for pre-defined system fields
      if (argAttributeName.compareTo("ProcessID") == 0) {
        // These helpers return an empty string, not null, when the context is not running inside a
        // process.
        returnValue = getProcessID();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("StepName") == 0) {
        returnValue = getProcessStepName();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("ProcessName") == 0) {
        returnValue = getProcessName();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("TrackingLevel") == 0) {
        // TrackingLevel, TrackingID and TTL are read straight from the process context, without
        // the isInProcess() guard that ProcessID uses.
        returnValue = Integer.toString(getProcessContext().getTrackingLevel());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("TrackingID") == 0) {
        returnValue = getProcessContext().getTrackingID();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("TTL") == 0) {
        returnValue = Long.toString(getProcessContext().getTTL());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("QOS") == 0) {
        returnValue = Integer.toString(getQoS().intValue());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("FaultAddress") == 0) {
        returnValue = getFaultAddress().getName();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("FaultAddressType") == 0) {
        returnValue = Integer.toString(getFaultAddress().getType());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("RMEAddress") == 0) {
        returnValue = getRMEAddress().getName();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("RMEAddressType") == 0) {
        returnValue = Integer.toString(getRMEAddress().getType());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("Hostname") == 0) {
        returnValue = getHostname();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("InvokeTime") == 0) {
        // The InvokeTime value is the time initialize() last ran, not the time of this lookup.
        returnValue = DateTime.asISODateTime(initializeTime_);
        valueFound = true;
      }
      else if (argAttributeName.compareTo("CurrentTime") == 0) {
        returnValue = DateTime.asISODateTime(System.currentTimeMillis());
        valueFound = true;
      }
      else if (argAttributeName.compareTo("GUID") == 0) {
        RandomGUID guid = new RandomGUID();
  
        returnValue = guid.toString();
        valueFound = true;
      }
      else if (argAttributeName.compareTo("InitTime") == 0) {
        returnValue = DateTime.asISODateTime(initializeTime_);
        valueFound = true;
      }
      else if (argAttributeName.compareTo("InvocationProbability") == 0) {
        // UNDEFINED_PROBABILITY (-99) marks "not drawn yet". It only works as a sentinel because
        // it lies outside any value the draw below can return.
        if (invokeProbability_ == UNDEFINED_PROBABILITY) {
          // The static probability is drawn once per invocation and then reused, so every lookup
          // of InvocationProbability within one service call sees the same value. endServiceCall
          // resets it to UNDEFINED_PROBABILITY, so the next call draws a fresh one.
          invokeProbability_ = OSRandom.nextInt(0, 100);
        }
  
        returnValue = Integer.toString(invokeProbability_);
        valueFound = true;
      }
      else if (argAttributeName.compareTo("CurrentProbability") == 0) {
        // Unlike InvocationProbability, this draws a new value on every lookup, so two reads in
        // the same call can differ.
        int probability = OSRandom.nextInt(0, 100);
  
        returnValue = Integer.toString(probability);
        valueFound = true;
      }
  
      // Names that match none of the predefined system fields fall through to the user attribute
      // table. A user attribute that shares a system name is therefore never returned here.
      if (!valueFound) {
        returnValue = (String) getAttribute(argAttributeName);
      }
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }

  }

  /**
   * Adds an Attribute to the collection
   */
  public void addAttribute(String argName, Object argValue) throws XQServiceException { 
    try {
      // The existence test uses getAttribute() != null. A name stored with a value that is not
      // null is a duplicate and causes an exception. Hashtable itself rejects null keys and
      // values, and that failure is wrapped as XQServiceException.
      if (doesAttributeExist(argName)) {
        throw new XQServiceException(new StringBuffer(100).append("The attribute ")
                                                          .append(argName).append(" is already defined")
                                                          .toString());
      }
      
      // Hashtable throws NullPointerException for a null name or value, and the catch below
      // rewraps it as XQServiceException.
      attributes_.put(argName, argValue);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Checks to see if the attribute exists in the collection
   */
  public boolean doesAttributeExist(String argName) throws XQServiceException {
    boolean returnValue = false;

    if (getAttribute(argName) != null) {
      returnValue = true;
    }

    return returnValue;
  }

  /**
   * Retrieves an Object from the attribute collection
   */
  public Object getAttribute(String argName) throws XQServiceException {
    try {
      Object returnValue = attributes_.get(argName);

      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Deletes an attribute from the collection
   */
  public void deleteAttribute(String argName) throws XQServiceException {
    try {
      // The delete is guarded by the same non-null test, so deleting an absent name does nothing.
      if (doesAttributeExist(argName)) {
        attributes_.remove(argName);
      }
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Deletes and then adds an attribute to the collection
   */
  public void setAttribute(String argName, Object argValue) throws XQServiceException {
    try {
      // The delete must run first, because addAttribute refuses a name that already holds a
      // non-null value.
      deleteAttribute(argName);
  
      addAttribute(argName, argValue);
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  //*****************************************************************************
  //* Dispatch Methods
  //*****************************************************************************
  
  public XQAddress createAddress(String argAddressType, String argDestinationName) 
                                throws XQServiceException {
    try {
      XQAddress returnValue = null;
  
      // An address is created only for a type that appears in VALID_ENDPOINT_TYPES. An unlisted
      // type skips the branch and returns null instead of throwing.
      if (isEndpointAddressTypeValid(argAddressType)) {
        XQAddressFactory addressFactory = getAddressFactory();
  
        if (argAddressType.compareTo("ESBEndpoint") == 0) {
          returnValue = addressFactory.createEndpointAddress(argDestinationName); 
        }
        else if (argAddressType.compareTo("ESBProcess") == 0) {
          returnValue = addressFactory.createProcessAddress(argDestinationName);
        }
        else if (argAddressType.compareTo("ESBService") == 0) {
          returnValue = addressFactory.createServiceAddress(argDestinationName);
        }
        else {
          throw new XQServiceException(new StringBuffer(100).append("Cannot create address for type ")
                                                            .append(argAddressType).toString());
        }
      }
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Tests to see if the address type is one of the valid endpoint types
   */
  public boolean isEndpointAddressTypeValid(String argAddressType) throws XQServiceException {
    boolean returnValue = false;
    
    // A null or empty type is reported as invalid rather than raising an error.
    if ((argAddressType != null) &&
        (argAddressType.length() > 0)) {
      for (int i=0; i < VALID_ENDPOINT_TYPES.length; i++) {
        if (argAddressType.compareTo(VALID_ENDPOINT_TYPES[i]) == 0) {
          returnValue = true;
          // Pushing i past the array length ends the loop at the first match.
          i = VALID_ENDPOINT_TYPES.length + 1;
        }
      }
  
    
      return returnValue; 
    }
    else {
      return returnValue;
    }

  }

  /**
   * Invokes an endpoint and returns the message returned
   * 
   * @param argEndpointName - Name of the endpoint being invoked
   * @param argTimeout - TimeoutValue
   * @param argMessage - Message to send.  For Request/Reply Semantics
   * @return the resultant message back from the endpoint
   * @exception XQServiceException - Thrown if an error occurs while sending message
   */
  public XQMessage invokeEndpoint(String argEndpointName, 
                                              long argTimeout, 
                                              XQMessage argMessage) 
                                              throws XQServiceException { 
    try {
      XQMessage returnValue = null;
  
      // The endpoint is looked up by name for each call and then called with a blocking timeout.
      // An unknown name fails when call() is invoked, and that failure is wrapped.
      XQEndpoint endpoint = serviceContext_.getEndpointManager().getEndpoint(argEndpointName);
  
      returnValue = endpoint.call(argMessage, argTimeout);
  
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }

  /**
   * Creates a message 
   */
  public XQMessage createMessage() throws XQServiceException {
    XQMessage returnValue = serviceContext_.getMessageFactory().createMessage();

    return returnValue;
  }

  /**
   * Creates a copy of the inbound message using the message factory.
   */
  public XQMessage createMessageClone() throws XQServiceException {
    try {
      // The copy is built by the message factory from the current incoming message, so it belongs
      // to the same service context.
      XQMessage returnValue = serviceContext_.getMessageFactory().createMessage(getNextIncoming().getMessage());
       
      return returnValue;
    }
    catch (Exception e) {
      if (e instanceof XQServiceException) {
        throw (XQServiceException) e;
      }
      else {
        throw new XQServiceException(e);
      }
    }
  }
}
