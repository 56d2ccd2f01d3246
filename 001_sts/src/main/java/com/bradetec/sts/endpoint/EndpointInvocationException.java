package com.bradetec.sts.endpoint;

import com.bradetec.xq.XQException;

/**
 * Checked exception for endpoint invocation failures. It extends XQException rather than
 * XQServiceException, so callers that catch only XQServiceException will not catch it.
 */
public class EndpointInvocationException extends XQException {

    /**
     * Creates an exception instance with a message and a root cause.
     * @param errno Integer error number
     * @param message The message associated with the exception.
     * @param rootCause The exception's root cause.
     */
    public EndpointInvocationException(int errno, String message, Throwable rootCause) {
        // Passes all three values unchanged to XQException, so the error number, message and cause
        // behave exactly as the base class defines them.
        super(errno, message, rootCause);
    }
    
    /**
     * Creates an exception instance with a message.
     * @param errno Integer error number
     * @param message The message associated with the exception.
     */
    public EndpointInvocationException(int errno, String message) {
        super(errno, message);
    }

    /**
     * Creates an exception instance with a root cause.
     * @param errno Integer error number
     * @param rootCause The exception's root cause.
     */
    public EndpointInvocationException(int errno, Throwable rootCause) {
        super(errno, rootCause);
    }
    
    /**
     * Creates an exception instance with an error number
     * only.
     * @param errno Integer error number
     */
    public EndpointInvocationException(int errno) {
        super(errno);
    }
    
    /**
     * Creates an exception instance with a message and a root cause.
     * @param message The message associated with the exception.
     * @param rootCause The exception's root cause.
     */
    public EndpointInvocationException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Creates an exception instance with a message.
     * @param message The message associated with the exception.
     */
    public EndpointInvocationException(String message) {
        super(message);
    }

    /**
     * Creates an exception instance with a root cause.
     * @param rootCause The exception's root cause.
     */
    public EndpointInvocationException(Throwable rootCause) {
        super(rootCause);
    }
    
    /**
     * Creates an exception instance without the root cause enabled.
     */
    public EndpointInvocationException() {
        // No message, error number or cause is set, so any detail has to come from the base class
        // defaults.
        super();
    }

    
}
