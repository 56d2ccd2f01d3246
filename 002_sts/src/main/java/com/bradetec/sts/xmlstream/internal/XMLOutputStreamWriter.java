/*
 * Declares a single call that takes XML text as a string.
 */
package com.bradetec.sts.xmlstream.internal;

public interface XMLOutputStreamWriter
{
	public void 					writeData(String data);
}
