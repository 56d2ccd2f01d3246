package com.bradetec.sts.prettyPrint;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies elements, attributes and element text into an XMLOutputStream;
 * processing instructions are dropped.
 */
public class PrettyPrintHandlerImpl extends DefaultHandler {
    /**
     * Constructor.
     * @param argPrettyPrint If true, the output is indented.
     * @throws PrettyPrintException
     */
	public PrettyPrintHandlerImpl(final boolean argPrettyPrint) throws PrettyPrintException {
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
			// Any failure creating or configuring the stream surfaces as PrettyPrintException.
			if (e instanceof PrettyPrintException)
			{
				throw (PrettyPrintException)e;
			}
			else
			{
				throw new PrettyPrintException(e);
			}
		}
	}

	/**
	 * Get the prettyPrinted XML from the XML file.
	 * @return the prettyPrinted XML from the XML file.
	 * @throws PrettyPrintException
	 */
	public String getResult() throws PrettyPrintException
	{
		// Only meaningful after the parse has finished; the text is whatever the stream holds at
		// that point.
		return outputStream_.toString();
	}
	
	/****************
	 * Sax Assists
	 * * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Text is written only while an element is open; whitespace after a closing tag is
		// dropped, which keeps the stream's indentation from being mixed with source whitespace.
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
		// Closing any element ends the open state, so text between a child's end tag and its
		// parent's end tag, as in mixed content, is not copied.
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
			// Only the local name is written, so a source prefix is not kept.
			outputStream_.startTag(localName);
			if (attributes != null)
			{
				// Local attribute names only; namespace declarations and attribute prefixes are
				// not reproduced.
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
