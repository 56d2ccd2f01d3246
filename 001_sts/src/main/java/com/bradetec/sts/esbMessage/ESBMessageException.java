package com.bradetec.sts.esbMessage;

import com.bradetec.xq.XQException;

/**
 * Checked exception for ESB message handling. It extends XQException, not XQServiceException.
 */
public class ESBMessageException extends XQException {

    /**
     * Creates an exception instance with a message and a root cause.
     * @param errno Integer error number
     * @param message The message associated with the exception.
     * @param rootCause The exception's root cause.
     */
    public ESBMessageException(int errno, String message, Throwable rootCause) {
        // All three values are passed unchanged to XQException.
        super(errno, message, rootCause);
    }
    
    /**
     * Creates an exception instance with a message.
     * @param errno Integer error number
     * @param message The message associated with the exception.
     */
    public ESBMessageException(int errno, String message) {
        super(errno, message);
    }

    /**
     * Creates an exception instance with a root cause.
     * @param errno Integer error number
     * @param rootCause The exception's root cause.
     */
    public ESBMessageException(int errno, Throwable rootCause) {
        super(errno, rootCause);
    }
    
    /**
     * Creates an exception instance with an error number
     * only.
     * @param errno Integer error number
     */
    public ESBMessageException(int errno) {
        super(errno);
    }
    
    /**
     * Creates an exception instance with a message and a root cause.
     * @param message The message associated with the exception.
     * @param rootCause The exception's root cause.
     */
    public ESBMessageException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Creates an exception instance with a message.
     * @param message The message associated with the exception.
     */
    public ESBMessageException(String message) {
        super(message);
    }

    /**
     * Creates an exception instance with a root cause.
     * @param rootCause The exception's root cause.
     */
    public ESBMessageException(Throwable rootCause) {
        super(rootCause);
    }
    
    /**
     * Creates an exception instance without the root cause enabled.
     */
    public ESBMessageException() {
        // No detail is stored, so the message and cause depend on the base class.
        super();
    }
}
