/*
 * Holds a stream index fixed at construction and reports it through getIndex.
 */
package com.bradetec.sts.xmlstream;

public class	XMLTagMarkerImpl
implements		XMLTagMarker
{
	int	_index;
	
	XMLTagMarkerImpl(int aIndex)
	{
		_index = aIndex;
	}

	public int	getIndex()
	{
		return _index;
	}

}
