package com.bradetec.sts.environment.config;

import com.bradetec.sts.environment.ESBEnvironmentVariableException;
import com.bradetec.sts.environment.config.impl.EnvironmentVariableConfigsImpl;
import com.bradetec.sts.esb.environment.v1.EnvironmentVariables;

import java.io.StringReader;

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
        try {
            EnvironmentVariableConfigs returnValue = null;

            // Parse errors, including an empty or null document, arrive wrapped.
            EnvironmentVariables variables = EnvironmentVariables.unmarshal( new StringReader( argData ) );

            returnValue = new EnvironmentVariableConfigsImpl( variables );

            return returnValue;
        } catch ( Exception e ) {
            if ( e instanceof ESBEnvironmentVariableException )
                throw ( ESBEnvironmentVariableException ) e;

            throw new ESBEnvironmentVariableException( e );
        }
    }
}
