package com.bradetec.sts.xmlstream.xpath;

public interface XPath
{
   public final   static String  XPATH_SEPARATOR     = "/";
  
//Number of segments in the path
	public			int				levels();

//Populate the XPath object, once it has been newed.
	public			void			set(String argXPath);
	
//Returns the path segment at the given level
	public			String			getExpression(int argLevel);										
	
	public			String			toString();

};
