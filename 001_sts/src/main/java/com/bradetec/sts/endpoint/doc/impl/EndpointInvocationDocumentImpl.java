/*
 * Holds the six values passed to its constructor and, when toXML is called, writes them through a
 * fresh XMLOutputStream as an EndpointInvocation document. The document has an Invocation element
 * with five named values, a Request element holding the raw request text, and an empty Response
 * element. Any failure while writing reaches the caller as an EndpointInvocationException.
 */
package com.bradetec.sts.endpoint.doc.impl;

import com.bradetec.sts.endpoint.EndpointInvocationException;
import com.bradetec.sts.endpoint.doc.EndpointInvocationDocument;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

public class EndpointInvocationDocumentImpl implements EndpointInvocationDocument {

    private String endpointName_;
    private String endpointType_;
    private String mode_;
    private long requestTimeout_;
    private String timeoutResponse_;
    private String request_;

    public EndpointInvocationDocumentImpl(
        String argEndpointName,
        String argEndpointType,
        String argMode,
        long argRequestTimeout,
        String argTimeoutResponse,
        String argRequest)
    {
        endpointName_ = argEndpointName;
        endpointType_ = argEndpointType;
        mode_ = argMode;
        requestTimeout_ = argRequestTimeout;
        timeoutResponse_ = argTimeoutResponse;
        request_ = argRequest;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.endpoint.doc.EndpointInvocationDocument#toXML()
     */
    public String toXML() throws EndpointInvocationException {
        try {
            XMLOutputStream stream = XMLOutputStreamFactory.create();
            stream.startDocument();
                stream.startTag("EndpointInvocation");
                stream.startTag("Invocation");
                    stream.writeTag(null, "EndpointName", null, endpointName_);
                    stream.writeTag(null, "EndpointType", null, endpointType_);
                    stream.writeTag(null, "Mode", null, mode_);
                    stream.writeTag(null, "RequestTimeout", null, requestTimeout_);
                    stream.writeTag(null, "TimeoutResponse", null, timeoutResponse_);
                stream.endTag();
                stream.startTag("Request");
                    // The request goes in as data of the Request element rather than as a named
                    // child tag.
                    stream.writeTagData(request_);
                stream.endTag();
                // Response is written with null content, so the document carries an empty
                // placeholder after the request.
                stream.writeTag(null, "Response", null, null);
            stream.endDocument();
            return stream.toString();
        }
        catch (Exception e) {
            // An EndpointInvocationException passes through unchanged, and any other exception is
            // wrapped, so callers only ever see the declared type.
            if ( e instanceof EndpointInvocationException ) {
                throw (EndpointInvocationException) e;
            }
            else {
                throw new EndpointInvocationException(e);
            }
        }
    }

}
