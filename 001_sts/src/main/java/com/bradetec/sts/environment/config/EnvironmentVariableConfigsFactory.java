package com.bradetec.sts.environment.config;

import com.bradetec.sts.environment.ESBEnvironmentVariableException;

/**
 * A static factory that is not meant to be instantiated.
 */
public abstract class EnvironmentVariableConfigsFactory {

    
    /**
     * Returns the configuration information for the environment config.
     * 
     * @param argData String containing the XML string representation of the 
     *        environment configuration.
     * @return EnvironmentVariableConfigs object
     * @throws ESBEnvironmentVariableException
     */
    public static EnvironmentVariableConfigs create(String argData)
                           throws ESBEnvironmentVariableException 
    {
        // The argument is ignored and null is always returned.
        EnvironmentVariableConfigs returnValue = null;
        return returnValue;
    }
}
