package com.bradetec.sts.prettyPrint.removeNamespace;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * Parses a document and rewrites it with local names only, which strips namespace prefixes.
 */
public class RemoveNamespace {
	/**
	 * Removes the namespace from the XML Document and prettyprints the result.
	 * @param argSourceDocument then XML Document.
	 * @param argPrettyPrint If true, the resulting XML is indented.
	 * @return The cleaned up document as a String.
	 * @throws RemoveNamespaceException
	 */
	public String removeNamespace(final String argSourceDocument,
			final boolean argPrettyPrint) throws RemoveNamespaceException {
		try
		{
			String returnValue = null;
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// Keep external entities from being resolved.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	RemoveNamespaceHandlerImpl handler = new RemoveNamespaceHandlerImpl(argPrettyPrint);
	    	xr.setContentHandler(handler);
	    	xr.setErrorHandler(handler);
	    	xr.parse(new InputSource( new StringReader(argSourceDocument) ));
			returnValue = handler.getResult();
			return returnValue;
		}
		catch (Exception e)
		{
			// A RemoveNamespaceException is passed through unchanged; any other exception is
			// wrapped so callers see one checked type.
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

	public static void main(String[] args) {
		try
		{
			// Sample prefixed input for a manual run; the printed result should carry no aa
			// prefix.
			String data = "<aa:abc xmlns:aa=\"http://www.test.com\" m='123'><aa:def>123</aa:def></aa:abc>";
			XMLReader xr = XMLReaderFactory.createXMLReader();
			final boolean prettyPrint = true;
	    	RemoveNamespaceHandlerImpl handler = new RemoveNamespaceHandlerImpl(prettyPrint);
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
