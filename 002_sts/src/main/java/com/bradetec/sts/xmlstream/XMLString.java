/*
 * Escapes the five XML special characters into entity references and undoes that mapping. Each
 * direction is a chain of whole-string replacements through OSString.findAndReplace, and a null
 * input is returned unchanged.
 */
package com.bradetec.sts.xmlstream;

import com.bradetec.sts.java.utils.OSString;

public class								XMLString 
{
	private static final String	AMPERSAND_ENTITY_REFERENCE			= "&amp;";
	private static final String	LESS_THAN_ENTITY_REFERENCE			= "&lt;";
	private static final String	GREATER_THAN_ENTITY_REFERENCE		= "&gt;";
	private static final String	SINGLE_QUOTE_ENTITY_REFERENCE		= "&apos;";
	private static final String	QUOTATION_MARK_ENTITY_REFERENCE		= "&quot;";
	private static final String	AMPERSAND_SYMBOL 					= "&";
	private static final String	LESS_THAN_SYMBOL 					= "<";
	private static final String	GREATER_THAN_SYMBOL 				= ">";
	private static final String	SINGLE_QUOTE_SYMBOL					= "'";
	private static final String	QUOTATION_MARK_SYMBOL				= "\"";
	
	/**
	 * Example: "a<b & 'c'" becomes "a<b &amp; 'c'" after the ampersand pass. It ends as "a&lt;b
	 * &amp; &apos;c&apos;" once the other passes run.
	 */
	public static String		convertStringToXML(String aValue)
	{
		String	returnValue = aValue;

		if (aValue != null)
		{
			// The ampersand must be replaced first; otherwise the ampersands of entities added
			// later would be escaped again, turning "<" into "&amp;lt;".
			returnValue = OSString.findAndReplace(aValue, AMPERSAND_SYMBOL, AMPERSAND_ENTITY_REFERENCE);
			returnValue = OSString.findAndReplace(returnValue, LESS_THAN_SYMBOL, LESS_THAN_ENTITY_REFERENCE);
			returnValue = OSString.findAndReplace(returnValue, GREATER_THAN_SYMBOL, GREATER_THAN_ENTITY_REFERENCE);
			returnValue = OSString.findAndReplace(returnValue, SINGLE_QUOTE_SYMBOL, SINGLE_QUOTE_ENTITY_REFERENCE);
			returnValue = OSString.findAndReplace(returnValue, QUOTATION_MARK_SYMBOL, QUOTATION_MARK_ENTITY_REFERENCE);
		}
		
		return returnValue;
	}
	
	

		/**
		 * Only the five named entities are reversed; numeric character references and any other
		 * entities stay as written. Text escaped twice is unescaped only once: "&amp;lt;" comes
		 * back as "&lt;".
		 */
		public static String		convertXMLtoString(String aValue)
		{
			String	returnValue = aValue;

			if (aValue != null)
			{
				// These four passes cannot match inside "&amp;", so running them before the
				// ampersand pass leaves escaped ampersands intact.
				returnValue = OSString.findAndReplace(aValue, LESS_THAN_ENTITY_REFERENCE, LESS_THAN_SYMBOL);
				returnValue = OSString.findAndReplace(returnValue, GREATER_THAN_ENTITY_REFERENCE, GREATER_THAN_SYMBOL);
				returnValue = OSString.findAndReplace(returnValue, SINGLE_QUOTE_ENTITY_REFERENCE, SINGLE_QUOTE_SYMBOL);
				returnValue = OSString.findAndReplace(returnValue, QUOTATION_MARK_ENTITY_REFERENCE, QUOTATION_MARK_SYMBOL);
				// "&amp;" last, so that "&amp;lt;" becomes "&lt;"
				returnValue = OSString.findAndReplace(returnValue, AMPERSAND_ENTITY_REFERENCE, AMPERSAND_SYMBOL);
			}
			
			return returnValue;
		}
		
		
}
