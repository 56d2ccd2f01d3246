/*
 * Holds the name and the values of one environment variable. The values can be read by index,
 * joined with a delimiter, or written as an XML fragment. The constructor stores the array it is
 * given, and size, the bounds check and each output read that array directly.
 */
package com.bradetec.sts.environment.impl;

import com.bradetec.sts.environment.ESBEnvironmentVariableException;
import com.bradetec.sts.environment.EnvironmentValues;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

/**
 * The values of one ESB environment variable, in document order.
 */
public class EnvironmentValuesImpl implements EnvironmentValues {

    /**
     * size() reads argValues.length, so every method here expects a non-null array.
     */
    public EnvironmentValuesImpl( String argName, String[] argValues ) {
        this.name_ = argName;
        this.values_ = argValues;
    }

    public boolean containsValues() throws ESBEnvironmentVariableException {
        boolean returnValue = size() > 0;
        return returnValue;
    }

    public int size() throws ESBEnvironmentVariableException {
        int returnValue = this.values_.length;
        return returnValue;
    }

    public String getValue( int argValueIndex ) throws ESBEnvironmentVariableException {
        // Accepts indexes from 0 to size()-1. For a variable with 2 values, index 2 or -1 throws,
        // and the message names the variable and the count 2.
        if ( argValueIndex < 0 || argValueIndex >= size() ) {
            throw new ESBEnvironmentVariableException( "The value index " + argValueIndex + " is out of range for the environment variable "
                    + this.name_ + ", which has " + size() + " values" );
        }
        String returnValue = this.values_[ argValueIndex ];
        return returnValue;
    }

    public String getValueAsDelimitedString() throws ESBEnvironmentVariableException {
        // Same as the delimited form below, using DEFAULT_DELIMITER.
        String returnValue = getValueAsDelimitedString( DEFAULT_DELIMITER );
        return returnValue;
    }

    public String getValueAsDelimitedString( String argDelimiter ) throws ESBEnvironmentVariableException {
        StringBuffer returnValue = new StringBuffer();
        for ( int i = 0; i < size(); i++ ) {
            // The delimiter goes only between values. Values a, b, c with ";" give "a;b;c", one
            // value comes back alone, and no values give an empty string.
            if ( i > 0 )
                returnValue.append( argDelimiter );
            returnValue.append( this.values_[ i ] );
        }
        return returnValue.toString();
    }

    /**
     * The variable in the layout of the configuration document:
     * <EnvironmentVariable name="X"><Value>a</Value>...</EnvironmentVariable>.
     */
    public String asXML() throws ESBEnvironmentVariableException {
        try {
            XMLOutputStream stream = XMLOutputStreamFactory.create();
            stream.startDocument();
            stream.startTag( "EnvironmentVariable" );
            stream.addAttribute( "name", this.name_ );
            for ( int i = 0; i < size(); i++ ) {
                // Each value becomes one Value child, in array order.
                stream.writeTag( null, "Value", null, this.values_[ i ] );
            }
            stream.endDocument();
            String returnValue = stream.toString();
            return returnValue;
        } catch ( Exception e ) {
            // An ESBEnvironmentVariableException is rethrown unchanged. Any other failure of the
            // stream is wrapped, so callers see only that one type.
            if ( e instanceof ESBEnvironmentVariableException )
                throw ( ESBEnvironmentVariableException ) e;
            throw new ESBEnvironmentVariableException( e );
        }
    }

    private String name_;
    private String[] values_;
}
