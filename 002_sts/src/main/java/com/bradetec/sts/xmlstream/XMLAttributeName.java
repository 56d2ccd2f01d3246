/*
 * Decides whether a string may serve as an attribute name by rejecting any name that contains an
 * entry from a lazily built static list of forbidden substrings; XMLAttribute consults it before
 * storing a name.
 */
package com.bradetec.sts.xmlstream;

import java.util.Vector;

public class XMLAttributeName{

	private static Vector _vectorInvalidValues;

	private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

	public static boolean isValidXMLAttributeName( String aName ){

		boolean returnValue = false;

		if( aName != null ){

			Vector invalidValues = invalidValues();

			int invalidValueSize = invalidValues.size();

			// The list holds only the space separator, so null is rejected, "first name" is
			// rejected and an empty string passes.
			if( invalidValueSize > EMPTY_INVALID_VALUES_COLLECTION ){

				returnValue = true;

    			for( int currentIndex = 0;
    				 returnValue == true && currentIndex < invalidValueSize;
    				 currentIndex++ ){

    				if( aName.indexOf( (String)invalidValues.elementAt( currentIndex ) ) != -1 ){

    				//
    				//  Unvalid because the name contains an invalid character
    				//

    					returnValue = false;
    				}
    			}
			}
		}

		return( returnValue );
	}

	/**
	 * Built on the first call and kept in the static field for every later call.
	 */
	private static Vector invalidValues(){

		Vector returnValue = null;

		if( _vectorInvalidValues == null ){

			_vectorInvalidValues = new Vector();

			_vectorInvalidValues.addElement( new String( MarkUpLanguageTag.MARKUP_VALUE_SEPARATOR ) );
		}

		returnValue = _vectorInvalidValues;

		return( returnValue );
	}

}
