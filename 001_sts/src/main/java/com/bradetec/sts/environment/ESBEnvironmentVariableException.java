/*
 * Signals failures in building or reading the environment variables. Because it extends
 * XQServiceException, it can be thrown wherever that type is declared.
 */
package com.bradetec.sts.environment;

import com.bradetec.xq.XQServiceException;

public class ESBEnvironmentVariableException extends XQServiceException {

    /**
     * Constructs an ESBEnvironmentVariableException.
     */
    public ESBEnvironmentVariableException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /**
     * Constructs an ESBEnvironmentVariableException.
     */
    public ESBEnvironmentVariableException(String message) {
        super(message);
    }

    /**
     * Constructs an ESBEnvironmentVariableException.
     */
    public ESBEnvironmentVariableException(Throwable rootCause) {
        super(rootCause);
    }

}
