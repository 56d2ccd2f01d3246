package com.bradetec.sts.xmlstream;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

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
		// Every event other than startElement clears the flag, so only text arriving directly
		// after a start tag is captured.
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
			// Only this chunk is kept; if a parser splits text over several characters calls,
			// later chunks see the flag cleared and are dropped.
			currentData_ = new String(ch, start, length);
		}
		isStartElement_ = false;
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
		if (isStartElement_ && isATagDefined()) 
		{
			getStream().startTag(getNamespace(), getTagName());
			writeAttributes();
			// Clearing the pending fields stops the same tag from being written twice.
			resetValues();
		} 
		isStartElement_ = true;
	}

	public void endElement(String argNamespaceURI,
						   String argLocalName,
						   String argRawName)
	{
		// Captured text is printed to standard output, not to the stream, then dropped so it
		// cannot leak into the next element.
		if (currentData_ != null)
		{
			System.out.println(currentData_);
			currentData_ = null;
		}

		isStartElement_ = false;

		// Every endElement closes a tag on the stream, even one whose start was never written.
		getStream().endTag();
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
		if ( currentData_ != null && currentData_.length() > 0)
		{
			getStream().writeTag(currentNamespace_, currentTagName_, null, currentData_);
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
				returnValue.addAttribute(	getAttributes().getLocalName(currentAttributeIndex), 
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
				getStream().addAttribute(   attrs.getLocalName(currentAttributeIndex), 
											attrs.getValue(currentAttributeIndex));
			}
		}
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
