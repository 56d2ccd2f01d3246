package com.bradetec.sts.endpoint.doc;

import com.bradetec.sts.endpoint.EndpointInvocationException;

/**
 * A complete invocation document that can render itself as XML.
 */
public interface EndpointInvocationDocument {

    /**
     * Returns the XML representation of the invocation
     * 
     * @return String containing the XML
     * @throws EndpointInvocationException
     */
    String toXML() throws EndpointInvocationException;
    
}
