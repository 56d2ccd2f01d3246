package com.bradetec.sts.endpoint;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esb.messageInvocation.v1.EndpointInvocation;
import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageFactory;
import com.bradetec.sts.xqMessage.transformation.XQMessageTransformation;
import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointTimeoutException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

/**
 * Sends a request to a named endpoint and turns a timeout or an empty reply into the configured
 * timeout response.
 */
public class InvokeEndpoint {

    /**
     * These strings are the values allowed for the Mode element of an invocation document.
     */
    public static final String REQUEST_REPLY = "Request/Reply";
    public static final String SEND = "Send";

    
    /**
     * Lists every supported mode, in the order REQUEST_REPLY then SEND.
     */
    public static final String[] INVOCATION_MODES = {REQUEST_REPLY, SEND};
    
    /**
     * Returns the XML form of the XQMessage.
     * 
     * @param argContext Base Service invocation context
     * @param argRequest String containing the EndpointInvocation XML
     * @return String containing XML form of an XQMessage
     * @throws XQServiceException Thrown if the invocation fails
     */
    public String invokeEndpointReturnXML(InvocationContext argContext, String argRequest)
                                                      throws XQServiceException
    {
        try {
            String returnValue = null;
            // The request string must be EndpointInvocation XML. A parse failure is wrapped as an
            // XQServiceException.
            EndpointInvocation invocation = 
                               EndpointInvocation.unmarshal(new java.io.StringReader(argRequest));
             returnValue = invokeEndpointReturnXML(argContext, invocation);
            return returnValue;
        }    
        catch (Exception e) {
            // XQServiceException is rethrown unchanged so it is not wrapped twice. Every other
            // failure becomes its cause.
            if (e instanceof XQServiceException) {
                throw (XQServiceException) e;
            }
            else {
                throw new XQServiceException(e);
            }
        }
    }

    /**
     * Invokes the endpoint and returns the reply as an XQMessage.  However, 
     * if the endpoint times out or returns no reply, it will return the
     * configured timeout response.
     * 
     * @param argContext Base Service invocation context
     * @param argInvocation EndpointInvocation (containing request to send to the
     * endpoint)
     * @return XQMessage returned from the endpoint
     * @throws XQServiceException Thrown if the invocation fails
     */
    public XQMessage invokeEndpoint(InvocationContext argContext, EndpointInvocation argInvocation)
                                                      throws XQServiceException
    {
        XQMessage returnValue = null;
        try {
            String endpointName = null;
            String messageRepresentation = null;
            long timeout = 0;

            //validate the endpoint invocation configuration
            if ( argInvocation.getInvocation() == null ) {
                throw new XQServiceException("No invocation endpoint defined");
            }
            else {
                endpointName = argInvocation.getInvocation().getEndpointName();
                timeout = argInvocation.getInvocation().getRequestTimeout();
            }
            
            //trivial call to vlaidate the request message
            if ( argInvocation.getRequest() == null ) {
		    throw new XQServiceException("The request message is not defined");
	    }
	    else {
                // The request payload is taken as text and then parsed again as an ESBEvent.
                messageRepresentation = argInvocation.getRequest().getAnyObject().toString();
            }
            
            //unmarshal the request held as a String into an ESBEvent
            ESBEvent requestEvent = ESBEvent.
                    unmarshal(new java.io.StringReader(messageRepresentation));
            XQMessage request = XQMessageTransformation.create(argContext, requestEvent, true);
                
            XQMessage response = null;
            // The endpoint is looked up by name on every call, and nothing here caches it.
            XQEndpoint endpoint = argContext.getServiceContext().getEndpointManager().getEndpoint(endpointName);
            // A null reply is handled below in the same way as a timeout.
            response = endpoint.call(request, timeout);
                
            if ( response == null ) {
                // The configured timeout response file is loaded and used as the reply when the
                // endpoint returns nothing.
                String timeoutResponseFilename = 
                     argInvocation.getInvocation().getTimeoutResponse();
                String timeoutResponseString = argContext.getFileFromDS(timeoutResponseFilename);
                ESBEvent reponseRepresentation = ESBEvent.
                    unmarshal(new java.io.StringReader(timeoutResponseString));
                response = XQMessageTransformation.create(argContext, reponseRepresentation, true);
            }
                
            returnValue = response;
        }
        catch ( XQEndpointTimeoutException xqte  ) {
            try {
                //Load the timeout response and return it
                String timeoutResponseFilename = 
                     argInvocation.getInvocation().getTimeoutResponse();
                String timeoutResponseString = argContext.getFileFromDS(timeoutResponseFilename);
                System.out.println("Timeout response string = "+timeoutResponseString);
                ESBEvent reponseRepresentation = ESBEvent.
                    unmarshal(new java.io.StringReader(timeoutResponseString));
                XQMessage response = XQMessageTransformation.create(argContext, reponseRepresentation, true);
                returnValue = response;
            }
            catch ( Exception exc ) {
                //If there is no timeout response, then throw a new service
                //exception.
                if ( exc instanceof XQServiceException ) {
                    throw (XQServiceException) exc;
                }
                else {
                    throw new XQServiceException(exc);
                }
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
        
        return returnValue;
    }

    /**
     * Returns the XML form of the XQMessage.  If there is a timeout, it returns 
     * the configured timeout string.
     * 
     * @param argContext Base Service invocation context
     * @param argInvocation EndpointInvocation 
     * @return String containing XML form of an XQMessage
     * @throws XQServiceException Thrown if the invocation fails
     */
    public String invokeEndpointReturnXML(InvocationContext argContext, EndpointInvocation argInvocation)
                                                      throws XQServiceException
    {
        try {
            String returnValue = null;
            XQMessage response = invokeEndpoint(argContext, argInvocation);
                
            ESBMessage message = ESBMessageFactory.create(response);
            // The reply is always serialized with the prefix "ns" and this fixed namespace URI,
            // whatever the request contained.
            returnValue = message.asXML("ns", "http://services.example/GetInternet");    
               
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
