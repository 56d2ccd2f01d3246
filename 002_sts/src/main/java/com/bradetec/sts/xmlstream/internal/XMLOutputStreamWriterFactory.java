/*
 * Keeps a shared static vector of factory methods that getFactoryMethods creates on first use.
 */
package com.bradetec.sts.xmlstream.internal;

import java.util.Vector;

public class XMLOutputStreamWriterFactory
{
	private static	Vector			factoryMethods ;
	
	public static XMLOutputStreamWriter			create(String argFilename)
	{
		XMLOutputStreamWriter           returnValue = null ;

		return(returnValue);
	}
	
	private Vector				getFactoryMethods()
	{
		Vector					returnValue = factoryMethods;
	
   	 	// The vector is built once and stored in the static field, so later calls return that same
   	 	// instance.
   	 	if(returnValue == null)
   	 	{
   	 		factoryMethods=returnValue = new Vector();
   	 	}
	
		return(returnValue);
	}
}
