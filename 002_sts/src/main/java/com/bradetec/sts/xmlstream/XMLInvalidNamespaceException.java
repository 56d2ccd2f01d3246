/*
 * Unchecked exception for a rejected namespace that can hold a copy of the value; a null argument
 * leaves it null.
 */
package com.bradetec.sts.xmlstream;

public class XMLInvalidNamespaceException extends XMLException{

	private String _invalidValue;

	public XMLInvalidNamespaceException(){

		super();
	}

	public XMLInvalidNamespaceException( String aIllegalValue ){

		super();

		if( aIllegalValue != null ){

			_invalidValue = new String( aIllegalValue );
		}
	}

}
