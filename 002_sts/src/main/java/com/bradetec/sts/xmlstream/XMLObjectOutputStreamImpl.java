/*
 * Class with no state whose only member is an empty constructor.
 */
package com.bradetec.sts.xmlstream;

public class XMLObjectOutputStreamImpl
{

	public XMLObjectOutputStreamImpl()
	{
	}

}
