package com.bradetec.sts.prettyPrint.removeNamespace;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes every element and attribute under its local name, so namespace prefixes
 * disappear from the output.
 */
public class RemoveNamespaceHandlerImpl extends DefaultHandler {
    /**
     * Constructor.
     * @param argPrettyPrint If true, the output is indented.
     * @throws RemoveNamespaceException
     */
	public RemoveNamespaceHandlerImpl(final boolean argPrettyPrint) throws RemoveNamespaceException {
		try
		{
			outputStream_ = XMLOutputStreamFactory.create();
			// Both branches set the mode explicitly, so the stream's own default never decides
			// indentation.
			if (argPrettyPrint)
			{
				outputStream_.enablePrettyPrint();
			}
			else
			{
				outputStream_.disablePrettyPrint();
			}
		}
		catch (Exception e)
		{
			// Any failure creating or configuring the stream surfaces as RemoveNamespaceException.
			if (e instanceof RemoveNamespaceException)
			{
				throw (RemoveNamespaceException)e;
			}
			else
			{
				throw new RemoveNamespaceException(e);
			}
		}
	}

	/**
	 * Get the formatted file
	 * @return the formatted file
	 * @throws RemoveNamespaceException
	 */
	public String getResult() throws RemoveNamespaceException
	{
		return outputStream_.toString();
	}
	
	/****************
	 * Sax Assists
	 * * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is written only while an element is open; text after a closing tag is dropped.
		if (openElement_)
		{
			String data = new String(ch, start, length);
			outputStream_.writeTagData(data);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		try
		{
			// Cleared before closing so no late character callback writes after the document ends.
			openElement_ = false;
			outputStream_.endDocument();
		}
		catch (Exception e)
		{
			if (e instanceof SAXException)
			{
				throw (SAXException)e;
			}
			else
			{
				throw new SAXException(e);
			}	
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// Closing any element ends the open state, so trailing mixed content after a child is not
		// copied.
		openElement_ = false;
		outputStream_.endTag();
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		outputStream_.startDocument();
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		try
		{
			// The local name drops any source prefix; for aa:abc this writes abc.
			outputStream_.startTag(localName);
			if (attributes != null)
			{
				// Local attribute names only; xmlns declarations and attribute prefixes are not
				// reproduced.
				for (int i = 0; i < attributes.getLength(); i++)
				{
					String attrName = attributes.getLocalName(i);
					String value = attributes.getValue(i);
					outputStream_.addAttribute(attrName, value);
				}
			}
			// Set last so text is accepted only once the tag and all its attributes are written.
			openElement_ = true;
		}
		catch (Exception e)
		{
			if (e instanceof SAXException)
			{
				throw (SAXException)e;
			}
			else
			{
				throw new SAXException(e);
			}	
		}
	}

	private boolean openElement_ = false;
	private XMLOutputStream outputStream_;
}
