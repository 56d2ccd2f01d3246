/*
 * Contract for objects that write themselves onto an XMLOutputStream, possibly throwing.
 */
package com.bradetec.sts.xmlstream;

public interface OutputXML{

	public void print( XMLOutputStream aStream )
		throws Exception;

}
