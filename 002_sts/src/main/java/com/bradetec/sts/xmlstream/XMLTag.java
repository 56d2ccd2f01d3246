/*
 * Abstract base for markup tags. It holds a name, an optional namespace and an attribute set that
 * is created only when the first named attribute is added. Subclasses supply print and isEmptyTag,
 * and can call printAttributes to write the attributes.
 */
package com.bradetec.sts.xmlstream;

/**
 *	Implementation of an XML tag.
 */
public abstract class	XMLTag	
extends					MarkUpLanguageTag
{																												
	protected String		_name;
	protected String		_namespace;
	protected XMLAttributes	_attributes;

	
	static final String		NAMESPACE_SEPARATOR	= ":";

	protected XMLTag()
	{
	}
	
	protected XMLTag(String aTagName)
	{
		// new String throws NullPointerException for a null name, so a tag built this way always
		// has a name.
		_name = new String(aTagName);
	}
	
	protected XMLTag(String aNamespace, String aTagName)
	{
		this(aTagName);
		// The namespace must not be null here either; callers without one use the single-argument
		// constructor.
		_namespace = new String(aNamespace);
	}
	
	public abstract void print(XMLOutputStream aStream);

	protected abstract boolean isEmptyTag();																					

	protected void printAttributes(XMLOutputStream aStream)
	{
		if (_attributes != null)
		{
			_attributes.print(aStream);
		}
	}

	
																																						
	public void addAttribute(String aName, String aValue)
	 throws		XMLInvalidAttributeNameException, XMLInvalidAttributeValueException, XMLDuplicateAttributeException
	{																		
		// A null name is ignored without creating the attribute set.
		if (aName != null)
		{
			XMLAttributes attributes = createAttributes();		
			attributes.addAttribute(aName, aValue);
		}
	}																																

	private XMLAttributes  createAttributes()
	{																		
		if (_attributes == null)
		{
			_attributes = new XMLAttributes();
		}
		return _attributes;
	}

}
