package com.bradetec.sts.environment;

import com.bradetec.sts.environment.config.EnvironmentVariableConfigs;
import com.bradetec.sts.environment.impl.EnvironmentValuesImpl;

import java.util.Hashtable;

/**
 *
 * This class gives access to ESB environment variables.  It is defined
 * in a static fashion to make it easy to access in process Java.
 */
public class EnvironmentVariables {

    /**
     * Variable name to its EnvironmentValues; null until initialize has run.
     */
    private static Hashtable sVariables_;
    
    /**
     * This is synchronized so that initialization cannot run at the same time in two threads.
     * The table is built in full and then replaces the previous one.
     */
    public static synchronized void initialize(EnvironmentVariableConfigs argEnvConfigs)
                           throws ESBEnvironmentVariableException 
    {
        try {
            Hashtable variables = new Hashtable();

            for (int i = 0; i < argEnvConfigs.numberOfVariables(); i++) {
                String name = argEnvConfigs.getName(i);
                variables.put(name, new EnvironmentValuesImpl(name, argEnvConfigs.getValues(i)));
            }

            sVariables_ = variables;
        } catch (Exception e) {
            if (e instanceof ESBEnvironmentVariableException)
                throw (ESBEnvironmentVariableException) e;
            throw new ESBEnvironmentVariableException(e);
        }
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
        
        boolean returnValue = sVariables_.containsKey(argVariableName);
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
        
        EnvironmentValues returnValue = (EnvironmentValues) sVariables_.get(argVariableName);
        if (returnValue == null) {
            throw new ESBEnvironmentVariableException("The environment variable " + argVariableName + " does not exist");
        }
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
