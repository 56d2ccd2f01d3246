package com.bradetec.sts.xmlstream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * SAX handler that forwards elements to an XMLOutputStream, writing each start tag one event late.
 */
public class	XMLStreamContentHandlerImpl
	implements	ContentHandler
{
	protected XMLStreamContentHandlerImpl(XMLOutputStream	argStream)
	{
		stream_ = argStream;
	}
	
	public void setDocumentLocator(Locator locator)
	{
		// Every event other than startElement, endElement and characters clears the flag, so only
		// text arriving directly after a start or end tag is captured.
		isStartElement_ = false;
	}
	
	public void skippedEntity(java.lang.String name) 
	{
		isStartElement_ = false;
   }

	public void startDocument()  throws SAXException
	{
		isStartElement_ = false;
	}

	public void endDocument() throws SAXException
	{
		isStartElement_ = false;
	}

	public void characters(char[] ch, int start, int length)
	{
		if (isStartElement_)
		{
			// A parser may split one text over several characters calls; the chunks are joined.
			currentData_ = (currentData_ == null ? "" : currentData_) + new String(ch, start, length);
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length)
	{
		isStartElement_ = false;
	}

	public void processingInstruction(java.lang.String target, java.lang.String data)
	{
		isStartElement_ = false;
	}

	public void startElement(String argNamespaceURI,
							 String argLocalName,
							 String argRawName,
							 Attributes argAttributes)
	{
		// Lagging procedure: a pending tag recorded earlier is only written
		// out (with its attributes) when the next element starts.
		if (isATagDefined()) 
		{
			getStream().startTag(getNamespace(), getTagName());
			writeAttributes();
		} 
		// Text before this child (after the parent's start tag or a sibling's end tag) is written
		// first; clearing the pending fields stops the same tag from being written twice.
		writeText();
		resetValues();
		// Local names are written (the part after any prefix when the parser reports no namespaces);
		// the parser reuses its Attributes object, so a copy is recorded.
		currentTagName_ = argLocalName.length() > 0 ? argLocalName : argRawName.substring(argRawName.indexOf(':') + 1);
		currentAttributes_ = new AttributesImpl(argAttributes);
		isStartElement_ = true;
	}

	public void endElement(String argNamespaceURI,
						   String argLocalName,
						   String argRawName)
	{
		// A tag still pending has no child elements and is written whole, with its attributes and
		// text; otherwise its start tag was written and is closed.
		if (isATagDefined())
		{
			writeData();
			resetValues();
		}
		else
		{
			writeText();
			currentData_ = null;
			getStream().endTag();
		}

		// Text after the end tag belongs to the parent and is gathered like text after a start tag.
		isStartElement_ = true;
	}

	public void startPrefixMapping(String prefix, String uri)
	{
		isStartElement_ = false;
	}

	public void endPrefixMapping(String prefix)
	{
		isStartElement_ = false;
	}
   
	private XMLOutputStream	getStream()
	{
		return stream_;
	}
   
	private void	writeData()
	{
		getStream().writeTag(currentNamespace_, currentTagName_, getXMLAttributes(), currentData_);
	}

	/**
	 * Writes the gathered text, escaped, into the open element; text that is only whitespace is
	 * left out.
	 */
	private void	writeText()
	{
		if (currentData_ != null && currentData_.trim().length() > 0)
		{
			getStream().writeTagData(XMLString.convertStringToXML(currentData_));
		}
	}


	private void	resetValues()
	{
		currentNamespace_	= null;
		currentTagName_		= null;
		currentAttributes_	= null;
		currentData_		= null;
	}
   
	private boolean	isATagDefined()
	{
		boolean	returnValue = false;
	   
		if (currentTagName_ != null)
		{
			returnValue = true;
		}
		return returnValue;	
	}
		
	private String	getNamespace()
	{
		return currentNamespace_;
	}

	private String	getTagName()
	{
		return currentTagName_;
	}

	private Attributes	getAttributes()
	{
		return currentAttributes_;
	}

	private XMLAttributes	getXMLAttributes()
	{
		XMLAttributes returnValue = null;

		// Returns null, not an empty set, when there are no attributes.
		if (currentAttributes_ != null && currentAttributes_.getLength() > NO_ATTRIBUTES_LENGTH)
		{
			returnValue = new XMLAttributes();
			int	currentAttributeIndex = 0;
			for (; currentAttributeIndex<getAttributes().getLength(); currentAttributeIndex++)
			{
				// Only local names are kept, so namespace prefixes on attributes are lost.
				returnValue.addAttribute(	getAttributeName(currentAttributeIndex), 
											getAttributes().getValue(currentAttributeIndex));
			}
		}
		
		return returnValue;
	}
	
	private void writeAttributes()
	 {
		Attributes attrs = getAttributes();

		// Attributes are added to the stream after startTag, so they attach to that pending tag.
		if (attrs != null && attrs.getLength() > NO_ATTRIBUTES_LENGTH)
		{
			int currentAttributeIndex = 0;
			for (; currentAttributeIndex < attrs.getLength(); currentAttributeIndex++)
			{
				getStream().addAttribute(   getAttributeName(currentAttributeIndex), 
											attrs.getValue(currentAttributeIndex));
			}
		}
	 }
 
	/**
	 * The local name, or the raw name when the parser does not report namespaces.
	 */
	private String	getAttributeName(int argIndex)
	{
		String returnValue = getAttributes().getLocalName(argIndex);

		if (returnValue == null || returnValue.length() == 0)
		{
			returnValue = getAttributes().getQName(argIndex);
		}
		return returnValue;
	}

	// class members
	private boolean			isStartElement_				= false;				// Boolean value to determine the entered Handler is an Element initializer
	private String			currentNamespace_;
	private String			currentTagName_;
	private Attributes		currentAttributes_;
	private String			currentData_;
	private XMLOutputStream	stream_;
	
	private static final int NO_ATTRIBUTES_LENGTH = 0;
}
