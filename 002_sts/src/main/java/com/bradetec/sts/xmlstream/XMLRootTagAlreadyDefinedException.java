package com.bradetec.sts.xmlstream;

/**
 *	An attempt to specify a root tag has been made after one has already been specified ( probably the connection between a DTD and a document would be the cause.
 */
public class	XMLRootTagAlreadyDefinedException
extends		XMLException
{
	private String		_invalidValue;

	/**
	 * Describes the usual cause: a second DTD given after one already fixed the root tag.
	 */
	private static final String MESSAGE = "Probable cause is that a DTD has been specified for the document and another is now being specified";

	public	XMLRootTagAlreadyDefinedException()
	{
	}
	
	/**
	 * A null value leaves _invalidValue null rather than failing.
	 */
	public XMLRootTagAlreadyDefinedException(String	aIllegalValue)
	{
		if (aIllegalValue != null)
		{
			_invalidValue = new String(aIllegalValue);		
		}
	}
	
	
}
