/*
 * Checks a string against a lazily created static list of forbidden substrings, in the same way as
 * XMLAttributeName; XMLAttribute calls it before storing a value.
 */
package com.bradetec.sts.xmlstream;

import java.util.Vector;

public class XMLAttributeValue{

	private static Vector _vectorInvalidValues;

	private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

	public static boolean isValidXMLAttributeValue( String aValue ){

		boolean returnValue = false;

		if( aValue != null ){

			Vector invalidValues = invalidValues();

			int invalidValueSize = invalidValues.size();

			// A value is reported valid only when the list is non-empty and none of its entries
			// occurs in the value; null is reported invalid.
			if( invalidValueSize > EMPTY_INVALID_VALUES_COLLECTION ){

				returnValue = true;

    			for( int currentIndex = 0;
    				 returnValue == true && currentIndex < invalidValueSize;
    				 currentIndex++ ){

    				if( aValue.indexOf( (String)invalidValues.elementAt( currentIndex ) ) != -1 ){

    				//
    				//  Unvalid because the value contains an invalid character
    				//

    					returnValue = false;
    				}
    			}
			}
		}

		return( returnValue );
	}

	private static Vector invalidValues(){

		Vector returnValue = null;

		// The list is created empty here and nothing in this class adds entries to it.
		if( _vectorInvalidValues == null ){

			_vectorInvalidValues = new Vector();

		}

		returnValue = _vectorInvalidValues;

		return( returnValue );
	}

}
