/*
 * Unchecked exception raised by XMLAttributes when a name is added twice; it keeps that name.
 */
package com.bradetec.sts.xmlstream;

public class XMLDuplicateAttributeException extends XMLException{

	String _duplicateName;

	public XMLDuplicateAttributeException(){

		super();
	}

	public XMLDuplicateAttributeException( String aDuplicateValue ){

		super();

		_duplicateName = aDuplicateValue;
	}

}
