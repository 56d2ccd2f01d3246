package com.bradetec.sts.prettyPrint;

import java.io.StringReader;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class PrettyPrint {
	/**
	 * Prints out the XML Document in a more readable format.
	 * @param argDocument The XML Document.
	 * @param argPrettyPrint If true, the resulting XML is indented.
	 * @return The "pretty" XML document as a String.
	 * @throws PrettyPrintException
	 */
	public String prettyPrint(final String argDocument, final boolean argPrettyPrint) throws PrettyPrintException {
		try
		{
			String returnValue = null;
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// Keep external entities from being resolved.
			xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
			xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    	PrettyPrintHandlerImpl handler = new PrettyPrintHandlerImpl(argPrettyPrint);
	    	xr.setContentHandler(handler);
	    	xr.setErrorHandler(handler);
	    	// The handler acts as both content and error handler, so parse errors reach it as well
	    	// as element events.
	    	xr.parse(new InputSource( new StringReader(argDocument) ));
			returnValue = handler.getResult();
			return returnValue;
		}
		catch (Exception e)
		{
			// A PrettyPrintException is passed through unchanged; any other exception, including
			// SAXException and IOException, is wrapped so callers see one checked type.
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

	public static void main(String[] args) {
		try
		{
			// Sample input for a manual run; this path sets no entity features, unlike
			// prettyPrint.
			String data = "<abc m='123'><def>123</def></abc>";
			XMLReader xr = XMLReaderFactory.createXMLReader();
			final boolean prettyPrint = true;
	    	PrettyPrintHandlerImpl handler = new PrettyPrintHandlerImpl(prettyPrint);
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
