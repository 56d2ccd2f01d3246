package com.bradetec.sts.xmlstream;

import java.util.Properties;

/**
 * Types that write themselves into a given stream, with optional namespace and view settings, and
 * return the stream.
 */
public interface XMLOutput
{

	/**
	 * Property keys:
	 * 		NAMESPACE_PROPERTY names the XML namespace of the document <br>
	 * 		VIEW_PROPERTY names the view associated to the namespace
	 */
	
	public static final String NAMESPACE_PROPERTY 	= "namespace";
	public static final String VIEW_PROPERTY 				= "view";

	public XMLOutputStream toXML(XMLOutputStream argXMLOutputStream, Properties properties) 
				throws XMLOutputStreamException;
}
