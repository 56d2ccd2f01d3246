/*
 * Unchecked exception for a rejected tag name; its toString reports the class name and, when one
 * was given, the name.
 */
package com.bradetec.sts.xmlstream;

public class XMLInvalidTagNameException extends XMLException{

	private String _invalidValue;

	public XMLInvalidTagNameException(){

		super();
	}

	public XMLInvalidTagNameException( String aIllegalValue ){

		super();

		if( aIllegalValue != null ){

			_invalidValue = new String( aIllegalValue );
		}
	}

  public String toString(){

    String returnValue = null;

    Class currentClass = getClass();

    returnValue = currentClass.getName();

    // For value 1tag the result is com.bradetec.sts.xmlstream.XMLInvalidTagNameException Invalid
    // Tag Name 1tag; without a value only the class name is returned.
    if(_invalidValue != null){

      returnValue = returnValue.concat(new StringBuffer(" Invalid Tag Name ").append(_invalidValue).toString());
    }

    return(returnValue);

  }
}
