/*
 * Unchecked exception for a rejected attribute value that can hold a copy of that value; a null
 * argument leaves it null.
 */
package com.bradetec.sts.xmlstream;

public class XMLInvalidAttributeValueException extends XMLException{

	private String _invalidValue;

	public XMLInvalidAttributeValueException(){

		super();
	}

	public XMLInvalidAttributeValueException( String aIllegalValue ){

		super();

		if( aIllegalValue != null ){

			_invalidValue = new String( aIllegalValue );
		}
	}

}
