package com.bradetec.sts.prettyPrint.removeNamespace;

import com.bradetec.sts.prettyPrint.PrettyPrintHandlerImpl;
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
		PrettyPrintHandlerImpl.writeText(outputStream_, text_);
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
			PrettyPrintHandlerImpl.writeText(outputStream_, text_);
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
			PrettyPrintHandlerImpl.writeText(outputStream_, text_);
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
					if (!isRepeatedLocalName(attributes, i))
					{
						outputStream_.addAttribute(attrName, value);
					}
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
	 * True for an attribute in a namespace whose local name the element also has on an attribute
	 * in no namespace or on an earlier one; written by its local name it would repeat that name.
	 */
	public static boolean isRepeatedLocalName(Attributes argAttributes, int argIndex)
	{
		boolean returnValue = false;
		for (int i = 0; i < argAttributes.getLength(); i++)
		{
			if (i != argIndex && argAttributes.getURI(argIndex).length() > 0
					&& argAttributes.getLocalName(i).equals(argAttributes.getLocalName(argIndex))
					&& (argAttributes.getURI(i).length() == 0 || i < argIndex))
			{
				returnValue = true;
			}
		}
		return returnValue;
	}

	private StringBuffer text_ = new StringBuffer();
	private XMLOutputStream outputStream_;
}
