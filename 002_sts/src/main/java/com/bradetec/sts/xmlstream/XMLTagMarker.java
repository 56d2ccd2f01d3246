package com.bradetec.sts.xmlstream;

/**
 *	Position information allows to find a position in an output stream to make subsequent
 *	insert operations at a later point in time.
 */
public interface 	XMLTagMarker
{

	/**
	 *	Index in the output stream to which this object points.
	 */	
	public int	getIndex();
}
