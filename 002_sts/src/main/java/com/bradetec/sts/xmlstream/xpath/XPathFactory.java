/*
 * Makes XPath objects, either empty or parsed from a path string.
 */
package com.bradetec.sts.xmlstream.xpath;

public class XPathFactory
{
	public static		XPath		create()
	{
		return(new XPathImpl());
	}
	
	public static		XPath		create(String argXPath)
	{
		return(new XPathImpl(argXPath));
	}		
}
