package com.bradetec.sts.xmlstream;

/**
 *	An XML tag that carries a value (text corresponding to contained characters).
 */
public abstract	class	XMLValueTag
	extends				XMLTag
{
	protected String	_value;
	
	protected XMLTags			_containedTags;
	

	/**
	 * Prints nothing, so the value and contained tags are never output through this method.
	 */
	public	void			print(XMLOutputStream aStream)
	{
	}
	
	
}
