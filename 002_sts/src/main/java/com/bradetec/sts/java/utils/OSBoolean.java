/*
 * Converts between booleans and the strings "true" and "false", so a value written by
 * booleanAsString reads back unchanged through stringAsBoolean.
 */
package com.bradetec.sts.java.utils;

public class OSBoolean 
{
	//
	// Constants for values
	public static final String TRUE_STRING = "true";
	public static final String FALSE_STRING = "false";
	//
	// Exception Messages
	public static final String NULL_POINTER_MESSAGE = "Cannot convert from null string to boolean type";
	
//------------------------------------------------------------------------------
//	Methods
//------------------------------------------------------------------------------
	
	
public static boolean stringAsBoolean(String argValue)
{
	// Anything but a case-insensitive "true" gives false: null, "true " with a trailing space,
	// "yes" and "1" all read as false.
	boolean returnValue = false;
	
	if (null != argValue)
	{
		if (argValue.equalsIgnoreCase(TRUE_STRING))
		{
			returnValue = true;
		}
	}
	
	return returnValue;
}
	
public static String booleanAsString(boolean argValue)
{
	String returnValue = FALSE_STRING;
	
	if (true == argValue)
	{
		returnValue = TRUE_STRING;
	}
	
	return returnValue;
}
	

}
