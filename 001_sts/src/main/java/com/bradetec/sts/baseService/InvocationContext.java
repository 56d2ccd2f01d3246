/*
 * Defines the API a service uses inside service(InvocationContext). BaseServiceImpl keeps one
 * context per listener and, for each incoming envelope, calls initialize, runs the service, then
 * calls endServiceCall from a finally block. Between those two calls the context gives access to
 * the container service context, the message and address factories, the parameters (a runtime
 * value given for the current message wins over the init value), the message parts, attributes and
 * logging.
 */
package com.bradetec.sts.baseService;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import javax.xml.namespace.NamespaceContext;

/**
 * The context of one service call: the incoming message, the service's parameters, attributes,
 * variables, and XPath, XSLT and XSD tools on the message. BaseServiceImpl initialises it for each
 * incoming envelope and ends the call afterwards.
 */
public interface InvocationContext extends InvocationVariables, XPathInvocationContext, XSLTInvocationContext, XSDContext
{
	/**
	 * The address types accepted by createAddress: endpoint, process and service.
	 */
	public static final String[] VALID_ENDPOINT_TYPES = { "ESBEndpoint", "ESBProcess", "ESBService" };

	/**
	 * BaseServiceImpl calls this for every incoming envelope before service(InvocationContext).
	 * From here until endServiceCall, the runtime values of argServiceContext apply:
	 * BaseServiceRulesTest sends 'runtime value' for the first message and 'init value' for a
	 * message that has none.
	 */
	public void initialize(XQServiceContext argServiceContext, XQEnvelope argIncoming) throws XQServiceException;

	/**
	 * Runs in a finally block after every service call, so it runs even when the service throws.
	 * After it, the tests see getStringParameter give the init value again, isVariableSet report
	 * false and getNextIncoming return null.
	 */
	public void endServiceCall() throws XQServiceException;

	public XQServiceContext getServiceContext();

	public XQEnvelope getFirstIncoming();

	public XQEnvelope getNextIncoming();

	public void addOutgoing(XQEnvelope arg0);

	public XQDispatch getDispatcher();

	public XQAddressFactory getAddressFactory();

	public XQMessageFactory getMessageFactory();

	public XQMessage createMessage() throws XQServiceException;

	public XQMessage createMessageClone() throws XQServiceException;

	public XQAddress createAddress(String argAddressType, String argDestinationName) throws XQServiceException;

	/**
	 * These typed readers and getParameter serve parameters declared with the types String,
	 * Integer, boolean, stringFile or Long.
	 */
	public String getParameter(String argName) throws XQServiceException;

	public boolean getBooleanParameter(String argName) throws XQServiceException;

	public int getIntParameter(String argName) throws XQServiceException;

	public long getLongParameter(String argName) throws XQServiceException;

	public String getStringParameter(String argName) throws XQServiceException;

	public boolean isParameterDefined(String argName) throws XQServiceException;

	public XQPart getPart(int argIndex) throws XQServiceException;

	public XQPart getPart(String argContentID) throws XQServiceException;

	public String getMessagePartAsString(int argIndex) throws XQServiceException;

	public String getMessagePartAsString(String argContentID) throws XQServiceException;

	public boolean isPartPresent(int argIndex) throws XQServiceException;

	public boolean isPartPresent(String argPartName) throws XQServiceException;

	public String mergeMessageParts(String argRootTag, String[] argPartNames, int[] argPartNumbers) throws XQServiceException;

	public String getIncomingAsXML(NamespaceContext argNamespaceContext) throws XQServiceException;

	public String getFileFromDS(String argFileURL) throws XQServiceException;

	public void addAttribute(String argName, Object argValue) throws XQServiceException;

	public boolean doesAttributeExist(String argName) throws XQServiceException;

	public Object getAttribute(String argName) throws XQServiceException;

	public void setAttribute(String argName, Object argValue) throws XQServiceException;

	public void log(int argLevel, String argMessage) throws XQServiceException;
}
