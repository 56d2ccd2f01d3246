package com.bradetec.sts.environment.config;

import com.bradetec.sts.environment.ESBEnvironmentVariableException;

/**
 * Parsed environment configuration: indexed access to the variables, in document order.
 */
public interface EnvironmentVariableConfigs {

    int numberOfVariables() throws ESBEnvironmentVariableException;

    String getName( int argIndex ) throws ESBEnvironmentVariableException;

    String[] getValues( int argIndex ) throws ESBEnvironmentVariableException;
}
