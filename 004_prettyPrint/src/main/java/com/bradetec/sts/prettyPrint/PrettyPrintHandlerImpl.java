package com.bradetec.sts.prettyPrint;

import com.bradetec.sts.xmlstream.XMLAttributes;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.sts.xmlstream.XMLString;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that copies elements with their prefixes, namespace declarations, attributes, text
 * and processing instructions into an XMLOutputStream.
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
		// SAX may split one text over several calls; it is collected and written, escaped, at the
		// next tag or instruction.
		text_.append(ch, start, length);
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		try
		{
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
		writeText(outputStream_, text_);
		outputStream_.endTag();
	}

	/*
	 * (non-Javadoc)
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data)
			throws SAXException {
		try
		{
			writeText(outputStream_, text_);
			// The instruction stays open until the next tag, text or instruction closes it.
			outputStream_.addPI(target);
			if (data.length() > 0)
			{
				outputStream_.add(" " + data);
			}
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
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		// Declarations are reported before the element that makes them and are written on it.
		if (namespaces_ == null)
		{
			namespaces_ = new XMLAttributes();
		}
		namespaces_.addAttribute(prefix.length() == 0 ? "xmlns" : "xmlns:" + prefix, uri);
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
			writeText(outputStream_, text_);
			// The qualified name is written, so a source prefix is kept.
			int colon = qName.indexOf(':');
			outputStream_.startTag(colon > 0 ? qName.substring(0, colon) : null, qName.substring(colon + 1));
			if (namespaces_ != null)
			{
				namespaces_.print(outputStream_);
				namespaces_ = null;
			}
			if (attributes != null)
			{
				for (int i = 0; i < attributes.getLength(); i++)
				{
					String attrName = attributes.getQName(i);
					String value = attributes.getValue(i);
					outputStream_.addAttribute(attrName, value);
				}
			}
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

	/**
	 * Writes the text collected since the last tag or instruction, escaped, and empties it; text
	 * that is only whitespace is left out when indenting, since the indentation takes its place.
	 * The namespace tools write their text through it too.
	 */
	public static void writeText(XMLOutputStream argStream, StringBuffer argText)
	{
		String text = argText.toString();
		if (text.trim().length() > 0 || (text.length() > 0 && !argStream.isPrettyPrintEnabled()))
		{
			argStream.writeTagData(XMLString.convertStringToXML(text));
		}
		argText.setLength(0);
	}

	private StringBuffer text_ = new StringBuffer();
	private XMLAttributes namespaces_;
	private XMLOutputStream outputStream_;
}
