/*
 * Unchecked exception for a rejected attribute name; XMLAttribute throws it without a value, so
 * _invalidValue stays null there.
 */
package com.bradetec.sts.xmlstream;

public class XMLInvalidAttributeNameException extends XMLException{

	private String _invalidValue;

	public XMLInvalidAttributeNameException(){

		super();
	}

	public XMLInvalidAttributeNameException( String aIllegalValue ){

		super();

		if( aIllegalValue != null ){

			_invalidValue = new String( aIllegalValue );
		}
	}

}
