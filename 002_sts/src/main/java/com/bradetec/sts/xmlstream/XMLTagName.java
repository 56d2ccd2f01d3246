package com.bradetec.sts.xmlstream;

import java.util.Vector;

/**
 *	Tag name, including optional namespace.
 */
public class	XMLTagName
implements		OutputXML
{

	private String										_namespace;
	private String										_tagname;
	
	private static Vector 								_vectorInvalidValues;
	private static final int EMPTY_INVALID_VALUES_COLLECTION = 0;

	/**
	 * The tag name is validated first, so an invalid name is reported before an invalid namespace.
	 */
	public XMLTagName(
	String			aNamespace,	// May be null.
	String			aTagName
	) throws 		XMLInvalidTagNameException, XMLInvalidNamespaceException
	{
		this(aTagName);																
		if (aNamespace != null)
		{																
			if (!isValidXMLNamespaceName(aNamespace))
			{
				XMLInvalidNamespaceException e = new XMLInvalidNamespaceException();
				throw e;
			}

			_namespace = new String(aNamespace);
		}
	}
	public XMLTagName(String aTagName) throws XMLInvalidTagNameException
	{
		
		if (isValidXMLTagName(aTagName))
		{																
			_tagname = new String(aTagName);
		}
		else
		{
			throw new XMLInvalidTagNameException();
		}
	}

	/**
	 * Prints the closing form only, for example "</ns:item>" for namespace "ns" and name "item".
	 */
	public void print(XMLOutputStream aStream)
	{
   	aStream.add("</");
		if (_namespace != null) 
		{
			aStream.add(_namespace + XMLTag.NAMESPACE_SEPARATOR);
		}
		aStream.add(_tagname + ">");
	}

	protected boolean isNamespaceDefined()
	{
		boolean			returnValue = false;
		
		if (_namespace != null)
		{
			returnValue = true;
		}
		return returnValue;
	}
	
	protected String getNamespace()
	{
		return _namespace;
	}

	protected String getTagName()
	{
		return _tagname;
	}

	/**
	 * Returns whether the specified value is valid for a tag name.
	 * <p>
	 * 
	 * @param aName				String to be validated as a valid XML tag name. Note: 
	 * 						a NULL value will be assumed invalid
	 * 
	 * @return	boolean 	true if the specified value is valid
	 * 					false 	if the specified value is invalid.
	 */
	public static boolean			isValidXMLTagName(String	aName)
	{
		boolean returnValue = false;

		if (aName != null)
		{
			Vector	invalidValues = invalidValues();
			int 	invalidValueSize = invalidValues.size();
			
			// If the invalid list were empty every name would be rejected, because the result
			// stays false.
			if (invalidValueSize > EMPTY_INVALID_VALUES_COLLECTION)
			{
				returnValue = true;
				for (	int	currentIndex = 0;
						returnValue && currentIndex<invalidValueSize;
						currentIndex++)
				{
					// Rejects a name containing a space or a colon, for example "a b" or
					// "ns:item".
					if (aName.indexOf( (String)invalidValues.elementAt(currentIndex)) != -1)
					{
						returnValue = false;
					}
				}
			}
		}
	
		return returnValue;
	}



	/**
	 * Returns whether the specified value is valid for a namespace.
	 * <p>
	 * 
	 * @param aName				String to be validated as a valid XML namespace name. Note: 
	 * 						a NULL value will be assumed valid.
	 * 
	 * @return	boolean 	true if the specified value is valid
	 * 					false 	if the specified value is invalid.
	 */
	public static boolean			isValidXMLNamespaceName(String	aName)
	{
		// Starts true, so null is valid here, unlike a tag name.
		boolean returnValue = true;

		if (aName != null)
		{
			Vector	invalidValues = invalidValues();
			int 	invalidValueSize = invalidValues.size();
			
			if (invalidValueSize > EMPTY_INVALID_VALUES_COLLECTION)
			{
				returnValue = true;
				for (	int	currentIndex = 0;
						returnValue && currentIndex<invalidValueSize;
						currentIndex++)
				{
					if (aName.indexOf( (String)invalidValues.elementAt(currentIndex)) != -1)
					{
						returnValue = false;
					}
				}
			}
		}
	
		return returnValue;
	}

	private static Vector invalidValues()
	{
		Vector returnValue = null;
		
		// Built lazily on first use without synchronization; concurrent first calls may each build
		// a list.
		if (_vectorInvalidValues == null)
		{
			_vectorInvalidValues = new Vector();
			_vectorInvalidValues.addElement(new String(" "));
			_vectorInvalidValues.addElement(new String(XMLTag.NAMESPACE_SEPARATOR));
		}
		
		returnValue = _vectorInvalidValues;
		
		return returnValue;
	}

	
}
