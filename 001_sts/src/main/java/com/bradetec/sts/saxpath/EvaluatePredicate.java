package com.bradetec.sts.saxpath;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Evaluates an XPath predicate on a document read from an InputSource. The document is parsed
 * under the same rules as the InvocationContext's XPath calls (namespace aware, no external
 * entities or DTDs), so both give the same answers.
 */
public class EvaluatePredicate
{
	public static boolean evaluate(InputSource argSource, String argXPath) throws Exception
	{
		boolean returnValue = false;

		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// With namespace-aware parsing, an unprefixed name in argXPath matches only elements in no
		// namespace.
		factory.setNamespaceAware(true);
		// External entities and external DTDs are turned off, so parsing does not read files or
		// URLs that the document names.
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse(argSource);

		// XPathConstants.BOOLEAN applies XPath boolean(): a node-set is true only when it is not
		// empty, so a path to a missing element gives false.
		returnValue = ((Boolean) XPathFactory.newInstance().newXPath().evaluate(argXPath, document, XPathConstants.BOOLEAN)).booleanValue();

		return returnValue;
	}
}
