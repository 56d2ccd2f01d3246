/*
 * Holds one name/value attribute and writes it onto an XMLOutputStream as name="value", with the
 * value passed through XMLString.convertStringToXML, while toString gives an unconverted form.
 * XMLAttributeName checks the name before it is stored. XMLAttributes creates these objects and
 * later replaces a value through setValue.
 */
package com.bradetec.sts.xmlstream;

import com.bradetec.sts.java.utils.OSBoolean;

public class XMLAttribute implements OutputXML{

	String _name;
	String _value;

	protected static final String XML_ATTRIBUTE_VALUE_DELIMITER = "\"";
	protected static final String XML_ATTRIBUTE_VALUE_EQUALS = "=";

	private static final String XML_ATTRIBUTE_SPACER = MarkUpLanguageTag.MARKUP_VALUE_SEPARATOR;

	XMLAttribute( String aName, String aValue )
		throws XMLInvalidAttributeNameException, XMLInvalidAttributeValueException{

		super();

		// A null name leaves both fields null, so print writes nothing and aValue is dropped; a
		// name containing a space throws XMLInvalidAttributeNameException before anything is
		// stored.
		if( aName != null ){

			//
		//  Check for a valid name
		//

			if( XMLAttributeName.isValidXMLAttributeName( aName ) == false ){

				XMLInvalidAttributeNameException aException = new XMLInvalidAttributeNameException();

				throw( aException );

			}

			_name = new String( aName );

			if( aValue != null ){

				if( XMLAttributeValue.isValidXMLAttributeValue( aValue ) ){

					_value = new String( aValue );
				}
				else{

					_value = new String( aValue );
				}
			}
		}
	}

	/**
	 * For example argValue 42 is stored as the text 42.
	 */
	XMLAttribute( String argName, int argValue ){
	  this(argName,Integer.toString(argValue));
	}

	XMLAttribute( String argName, boolean argBoolean ){
	  this(argName,OSBoolean.booleanAsString(argBoolean));
	}

	public void print( XMLOutputStream aStream ){

		if( _name != null ){

			aStream.add( new StringBuffer( _name ).append( XML_ATTRIBUTE_VALUE_EQUALS ).append( XML_ATTRIBUTE_VALUE_DELIMITER ).toString() );

			if( _value != null ){

				aStream.add( XMLString.convertStringToXML( _value ) );
			}

			aStream.add( XML_ATTRIBUTE_VALUE_DELIMITER );
		}
	}

	public String toString(){
	  // For name id and value 7 this yields id "7", with a space rather than an equals sign; a
	  // null name appears as the word null.
	  StringBuffer returnValue = new StringBuffer(new StringBuffer(String.valueOf(getName())).append(XML_ATTRIBUTE_SPACER).toString());
	  returnValue.append(XML_ATTRIBUTE_VALUE_DELIMITER);
	  if(_value!=null){
	    returnValue.append(_value);
	  }
	  returnValue.append(XML_ATTRIBUTE_VALUE_DELIMITER);
	  return(returnValue.toString());
	}

	protected String getName(){

		return( _name );
	}

	/**
	 * A null argument clears the value, after which print writes name="" with nothing between the
	 * quotes.
	 */
	protected void setValue( String aValue ){

		if( aValue == null ){

			_value = null;
		}
		else{

			_value = new String( aValue );
		}
	}

}
