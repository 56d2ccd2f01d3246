package com.bradetec.sts.environment;

import com.bradetec.sts.environment.config.EnvironmentVariableConfigs;

import java.util.Hashtable;

/**
 *
 * This class gives access to ESB environment variables.  It is defined
 * in a static fashion to make it easy to access in process Java.
 */
public class EnvironmentVariables {

    /**
     * This stays null because initialize never assigns it, so every lookup below throws.
     */
    private static Hashtable sVariables_;
    
    /**
     * This is synchronized so that initialization cannot run at the same time in two threads.
     */
    public static synchronized void initialize(EnvironmentVariableConfigs argEnvConfigs)
                           throws ESBEnvironmentVariableException 
    {
        //not defined yet
    }


    /**
     * Returns whether the environment variable exists.
     *
     * @param argVariableName   (string of environment variable name)
     * @return boolean containing whether the environment variable exists
     * @throws ESBEnvironmentVariableException
     */ 
    public static boolean doesVariableExist(String argVariableName)
                           throws ESBEnvironmentVariableException 
    {
        //makes certain was properly initialized
        validateInitialization();
        
        // After the initialization check passes, this always returns false.
        boolean returnValue = false;
        //not defined yet
        return returnValue;
    }

    /**
     * Returns an EnvironmentValue object for the environment variable.  This
     * can be used to access the values for the ESB environment variable.
     *
     * @param argVariableName   (string of environment variable name)
     * @return EnvironmentValues containing the environment variable values
     * @throws ESBEnvironmentVariableException
     */ 
    public static EnvironmentValues getValues(String argVariableName)
                           throws ESBEnvironmentVariableException 
    {
        //makes certain was properly initialized
        validateInitialization();
        
        // After the initialization check passes, this always returns null.
        EnvironmentValues returnValue = null;
        //not defined yet
        return returnValue;
    }

    //Validates initialization.  Throws an exception
    //if the environment variables were not properly
    //initialized.
    private static void validateInitialization() throws ESBEnvironmentVariableException {
        // This check runs before every lookup, so an uninitialized table fails with a clear
        // message and not with a null value.
        if ( sVariables_ == null ) {
            throw new ESBEnvironmentVariableException("The environment variables have not been initialized");
        }
    }
 
}
