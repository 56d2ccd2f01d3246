package com.bradetec.sts.prettyPrint.setNamespace;

import com.bradetec.sts.prettyPrint.removeNamespace.RemoveNamespaceException;
import com.bradetec.sts.prettyPrint.removeNamespace.RemoveNamespaceHandlerImpl;
import com.bradetec.sts.prettyPrint.PrettyPrintHandlerImpl;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that writes each element under one fixed prefix and declares that prefix once, on
 * the root element.
 */
public class SetNamespaceHandlerImpl extends DefaultHandler {
    /**
     * Constructor.
     * @param argNamespacePrefix The namespace prefix put on every element.
     * @param argNamespaceURL The namespace URL declared on the first element.
     * @param argPrettyPrint If true, the output is indented.
     * @throws RemoveNamespaceException
     */
	public SetNamespaceHandlerImpl(String argNamespacePrefix, String argNamespaceURL, final boolean argPrettyPrint) throws RemoveNamespaceException {
		try
		{
			// Prefix and URI are stored before the stream is created; they are used as given, with
			// no check for null or empty values.
			setNamespacePrefix(argNamespacePrefix);
			setNamespaceURL(argNamespaceURL);
			outputStream_ = XMLOutputStreamFactory.create();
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
			// Setup failures surface as RemoveNamespaceException, the type this constructor
			// declares.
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
			// Every element gets the configured prefix in place of its own.
			outputStream_.startTag(namespacePrefix_, localName);
			// The declaration goes on the root only; descendants inherit it, so repeating it on
			// each element is unnecessary.
			if (isFirstElement_)
			{
				outputStream_.addAttribute("xmlns", namespacePrefix_, namespaceURL_);
				isFirstElement_ = false;
			}
			if (attributes != null)
			{
				for (int i = 0; i < attributes.getLength(); i++)
				{
					// Attributes keep local names without the new prefix, so they stay
					// unqualified.
					String attrName = attributes.getLocalName(i);
					String value = attributes.getValue(i);
					if (!RemoveNamespaceHandlerImpl.isRepeatedLocalName(attributes, i))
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
	
	private void setNamespacePrefix(String prefix)
	{
		namespacePrefix_ = prefix;
	}
	
	private void setNamespaceURL(String url)
	{
		namespaceURL_ = url;
	}
	
	private String getNamespacePrefix()
	{
		return namespacePrefix_;
	}


	/**
	 * Starts true and is cleared after the root's start tag, so one handler serves one parse.
	 */
	private boolean isFirstElement_ = true;
	private String namespacePrefix_;
	private String namespaceURL_;
	private StringBuffer text_ = new StringBuffer();
	private XMLOutputStream outputStream_;
}
