package com.bradetec.sts.prettyPrint.setNamespace;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses a document and rewrites every element under one given prefix, declaring that prefix on
 * the root.
 */
public class SetNamespace {
	/**
	 * Add the namespace to the XML Document and prettyprints the result.
	 * @param argSourceDocument then XML Document.
	 * @param argNSPrefix The namespace prefix
	 * @param argNSURI The namespace URI
	 * @param argPrettyPrint If true, the resulting XML is indented.
	 * @return The cleaned up document as a String.
	 * @throws SetNamespaceException
	 */
	public String setNamespace(final String argSourceDocument, final String argNSPrefix, final String argNSURI,
			final boolean argPrettyPrint) throws SetNamespaceException {
		try
		{
			String returnValue = null;
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// Keep external entities from being resolved.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	SetNamespaceHandlerImpl handler = new SetNamespaceHandlerImpl(argNSPrefix, argNSURI, argPrettyPrint);
	    	xr.setContentHandler(handler);
	    	xr.setErrorHandler(handler);
	    	// The source document is parsed directly; the handler supplies the prefix and URI for
	    	// every element.
	    	xr.parse(new InputSource( new StringReader(argSourceDocument) ));
			returnValue = handler.getResult();
			return returnValue;
		}
		catch (Exception e)
		{
			// A SetNamespaceException is passed through unchanged; other exceptions, including the
			// handler's RemoveNamespaceException, are wrapped.
			if (e instanceof SetNamespaceException)
			{
				throw (SetNamespaceException)e;
			}
			else
			{
				throw new SetNamespaceException(e);
			}	
		}
	}

	public static void main(String[] args) {
		try
		{
			// Sample input for a manual run; the aa prefix is kept but rebound to the new URI.
			String data = "<aa:abc xmlns:aa=\"http://www.test.com\" m='123'><aa:def>123</aa:def></aa:abc>";
			XMLReader xr = XMLReaderFactory.createXMLReader();
			final boolean prettyPrint = true;
			String nsPrefix = "aa";
			String nsURL = "http://localhost:8080";
	    	SetNamespaceHandlerImpl handler = new SetNamespaceHandlerImpl(nsPrefix, nsURL, prettyPrint);
	    	xr.setContentHandler(handler);
	    	xr.setErrorHandler(handler);
	    	xr.parse(new InputSource( new StringReader(data) ));
	    	System.out.println(handler.getResult());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
