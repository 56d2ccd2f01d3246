package com.bradetec.sts.endpoint.doc;

import com.bradetec.sts.endpoint.EndpointInvocationException;
import com.bradetec.sts.endpoint.doc.impl.EndpointInvocationDocumentImpl;

/**
 * Builds invocation documents without exposing the implementation class to callers.
 */
public class EndpointInvocationDocumentFactory {

    /**
     * Creates an EndpointinvocationDocument
     * 
     * @param argEndpointName Destination endpoint
     * @param argEndpointType Type of endpoint
     * @param argMode Invocation mode
     * @param argRequestTimeout Request timeout period
     * @param argTimeoutResponse Response to return on timeout
     * @param argRequest Request to the endpoint
     * @return EndpointInvocationDocument representing the arguments
     * @throws EndpointInvocationException Thrown if the creation fails
     */
    public static EndpointInvocationDocument create (
        String argEndpointName,
        String argEndpointType,
        String argMode,
        long argRequestTimeout,
        String argTimeoutResponse,
        String argRequest) throws EndpointInvocationException
    {
        // The values are stored as given, with no check, so an invalid mode or a missing name only
        // shows up when the document is used.
        EndpointInvocationDocument returnValue = new EndpointInvocationDocumentImpl(
                        argEndpointName, argEndpointType, argMode,
                        argRequestTimeout, argTimeoutResponse, argRequest);
        return returnValue;
    }
    
}
