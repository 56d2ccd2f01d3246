package com.bradetec.sts.environment;

/**
 * Read access to the values of one ESB environment variable.
 */
public interface EnvironmentValues {

    //default delimiter used when getting the values as
    //a string
    static String DEFAULT_DELIMITER = ";";

    /**
     * Returns a flag indicating whether there are any values
     * in the environment.
     * 
     * @return boolean   (true=values exist, false=values don't exist)
     * @throws ESBEnvironmentVariableException
     */
    boolean containsValues() throws ESBEnvironmentVariableException;

    /**
     *  Returns the number of values in the environment variable
     *
     * @return int    (number of values)
     * @throws ESBEnvironmentVariableException
     */
    int size() throws ESBEnvironmentVariableException;

    /**
     *  Returns the value of of the value item specified
     *
     * @param argValueIndex   (values are enumerated starting with
     * zero for the first one)
     * @return String  containing the value specified
     * @throws ESBEnvironmentVariableException
     */
    String getValue(int argValueIndex) throws ESBEnvironmentVariableException;

    /**
     *  Returns the value of the ESB environment variable as
     *  a delimited string.  The delimiter used will be the default,
     *  which is defined in the interface.
     *
     * @return String  containing the value as a delimited string
     * @throws ESBEnvironmentVariableException
     */
    String getValueAsDelimitedString() throws ESBEnvironmentVariableException;

    /**
     *  Returns the value of the element as
     *  a delimited string.
     *
     * @param argDelimiter    (string containing the delimiter desired)
     * @return String  containing the value as a delimited string
     * @throws ESBEnvironmentVariableException 
     */
    String getValueAsDelimitedString(String argDelimiter) throws ESBEnvironmentVariableException;
    

    /**
     *  Returns the value of the element as
     *  an XML string.
     *
     * @return String  containing the value as an XMl string
     * @throws ESBEnvironmentVariableException
     */
    String asXML() throws ESBEnvironmentVariableException;

    
}
