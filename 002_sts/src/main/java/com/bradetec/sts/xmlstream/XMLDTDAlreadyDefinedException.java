/*
 * Unchecked XMLException that can carry a copy of the offending value, left null when none is
 * given.
 */
package com.bradetec.sts.xmlstream;

public class XMLDTDAlreadyDefinedException extends XMLException{

	private String _invalidValue;

	public XMLDTDAlreadyDefinedException(){

		super();
	}

	public XMLDTDAlreadyDefinedException( String aIllegalValue ){

		super();

		if( aIllegalValue != null ){

			_invalidValue = new String( aIllegalValue );
		}
	}

}
