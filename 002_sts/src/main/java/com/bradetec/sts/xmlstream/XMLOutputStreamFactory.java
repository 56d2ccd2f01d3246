package com.bradetec.sts.xmlstream;

import org.w3c.dom.Node;

/**
 * Builds XML streams, either empty, for a file, or filled from a DOM node.
 */
public class XMLOutputStreamFactory
{

	public XMLOutputStreamFactory()
	{
	}

/**
 * Passes null as the filename, which selects the stream that is not file-backed.
 */
public static XMLOutputStream create() throws Exception
{
	return(XMLOutputStreamFactory.create(null));
}

/**
 * For a document node, or when argFromRootNode is set, writes only the document's first child, so
 * a leading comment or PI would be written in place of the root element. Otherwise writes
 * argNode's subtree. Returns the stream with the document already ended.
 */
public static XMLOutputStream create(org.w3c.dom.Node argNode, boolean argFromRootNode) throws Exception 
{
	XMLOutputStream returnValue = null;
	
	if (argNode == null)
	{
		throw new XMLOutputStreamException("The output node cannot be null");	
	}
	
	org.w3c.dom.Node startNode = null;
	
	if (argNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE)
	{
	//=======================
	//	its a document node
	//=======================	
		startNode = (org.w3c.dom.Node)argNode;
		
		// Cannot be true, since argNode was already checked for null.
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		Node rootNode = startNode.getFirstChild(); 

		returnValue.addXMLData(rootNode);
	
		returnValue.endDocument();
	}
	else if (argFromRootNode)
	{
	//=======================
	//	get OwnerDocument
	//=======================	
		startNode = (org.w3c.dom.Node)argNode.getOwnerDocument();
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		Node rootNode = startNode.getFirstChild(); 

		returnValue.addXMLData(rootNode);
	
		returnValue.endDocument();
	}
	else
	{
	//=======================
	//	starting at some level
	//=======================	
	
		if (argNode.getNodeType() == org.w3c.dom.Node.TEXT_NODE)
		{
			throw new XMLOutputStreamException("The output node cannot start at a text node");
		}
	
		startNode = argNode;
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		returnValue.addXMLData(startNode);
	
		returnValue.endDocument();
	}
	
	return returnValue;
}

public static XMLOutputStream create(org.w3c.dom.Node argNode, boolean argFromRootNode, boolean argEliminateNS) 
	throws Exception
{
	XMLOutputStream returnValue = null;

	throw new Exception("Method not implemented yet");
}

/**
 * Same routing as the two-argument form, but every node is written under the given namespace. The
 * prefix and URL are checked first and must not be null or empty.
 */
public static XMLOutputStream create(org.w3c.dom.Node argNode, boolean argFromRootNode, String argNSPrefix, String argNSURL) 
	throws Exception
{
	XMLOutputStream returnValue = null;

	if (argNSPrefix == null)
	{
		throw new XMLOutputStreamException("The NSPrefix cannot be null");	
	}
	if (argNSPrefix.length() == 0)
	{
		throw new XMLOutputStreamException("The NSPrefix cannot be zero length");
	}
	if (argNSURL == null)
	{
		throw new XMLOutputStreamException("The namespace URL cannot be null");	
	}
	if (argNSURL.length() == 0)
	{
		throw new XMLOutputStreamException("The namespace URL cannot be zero length");
	}

	if (argNode == null)
	{
		throw new XMLOutputStreamException("The output node cannot be null");	
	}
	
	org.w3c.dom.Node startNode = null;
	
	if (argNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE)
	{
	//=======================
	//	its a document node
	//=======================	
		startNode = (org.w3c.dom.Node)argNode;
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();
		Node rootNode = startNode.getFirstChild(); 
	
		// Unlike the other branches, passes the document node itself rather than its first child.
		returnValue.addXMLData(argNode, argNSPrefix, argNSURL);
	
		returnValue.endDocument();
	}
	else if (argFromRootNode)
	{
	//=======================
	//	get OwnerDocument
	//=======================	
		startNode = (org.w3c.dom.Node)argNode.getOwnerDocument();
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();
		Node rootNode = startNode.getFirstChild(); 

		returnValue.addXMLData(rootNode, argNSPrefix, argNSURL);
	
		returnValue.endDocument();
	}
	else
	{
	//=======================
	//	starting at some level
	//=======================	
	
		if (argNode.getNodeType() == org.w3c.dom.Node.TEXT_NODE)
		{
			throw new XMLOutputStreamException("The output node cannot start at a text node");
		}
	
		startNode = argNode;
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		returnValue.addXMLData(startNode, argNSPrefix, argNSURL);
	
		returnValue.endDocument();
	}
	
	return returnValue;
}

/**
 * A null filename selects the stream that is not file-backed; any constructor failure is rethrown
 * unchanged.
 */
public static XMLOutputStream create(String argFilename) throws Exception
{
	XMLOutputStream returnValue = null;

	try
	{
		if (argFilename == null)
			returnValue = new XMLOutputStreamImpl();
		else
			returnValue = new XMLOutputStreamImpl(argFilename);	
	}
	catch(Exception e)
	{
		throw(e);
	}
	return(returnValue);
}

/**
 * Always returns null.
 */
public static XMLOutputStream create(String argFilename, boolean argVersionable) throws Exception
{
	return null;
}

	/**
	 * Smoke test that opens one tag, closes it back to the marker, and prints the stream.
	 */
	public static void main(String[] args) 
	{
		try
		{
			XMLOutputStream stream = XMLOutputStreamFactory.create(null);
			XMLTagMarker tags = stream.getTagMarker();
		
			stream.startTag("SampleTag");
		
			stream.closeTags(tags);
		
			System.out.println("Output Stream "+stream.toString());	
		}
		catch(Exception e)
		{
			System.out.println(e);
			e.printStackTrace();	
		}
		
	}
	
}
