/*
 * Adapts an unmarshalled EnvironmentVariables document to the index-based
 * EnvironmentVariableConfigs interface, answering with a variable's count, name or values by
 * position.
 */
package com.bradetec.sts.environment.config.impl;

import com.bradetec.sts.environment.ESBEnvironmentVariableException;
import com.bradetec.sts.environment.config.EnvironmentVariableConfigs;
import com.bradetec.sts.esb.environment.v1.EnvironmentVariables;

/**
 * Wraps the unmarshalled EnvironmentVariables document.
 */
public class EnvironmentVariableConfigsImpl   implements EnvironmentVariableConfigs {

    public EnvironmentVariableConfigsImpl( EnvironmentVariables argVariables ) {
        this.variables_ = argVariables;
    }

    public int numberOfVariables() throws ESBEnvironmentVariableException {
        // There is no try block here, so any runtime exception from the document reaches the
        // caller unwrapped.
        return this.variables_.getEnvironmentVariableCount();
    }

    public String getName( int argIndex ) throws ESBEnvironmentVariableException {
        try {
            // Any exception from the index lookup or the name read is wrapped below as an
            // ESBEnvironmentVariableException.
            String returnValue = this.variables_.getEnvironmentVariable( argIndex ).getName();
            return returnValue;
        } catch ( Exception e ) {
            if ( e instanceof ESBEnvironmentVariableException )
                throw ( ESBEnvironmentVariableException ) e;
            throw new ESBEnvironmentVariableException( e );
        }
    }

    public String[] getValues( int argIndex ) throws ESBEnvironmentVariableException {
        try {
            String[] returnValue = this.variables_.getEnvironmentVariable( argIndex ).getValue();
            return returnValue;
        } catch ( Exception e ) {
            if ( e instanceof ESBEnvironmentVariableException )
                throw ( ESBEnvironmentVariableException ) e;
            throw new ESBEnvironmentVariableException( e );
        }
    }

    /**
     * Set once in the constructor and read by every method. A null document therefore fails only
     * at the first call.
     */
    private EnvironmentVariables variables_;
}
