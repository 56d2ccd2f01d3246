/*
 * Builds XMLOutputStream instances, either empty ones backed by XMLOutputStreamImpl or ones
 * already filled from a DOM tree. The DOM overloads all follow one path. They choose a start node:
 * the document's root element for a Document or when argFromRootNode is set, otherwise the given
 * non-text node. They then open a new stream, call startDocument, copy the node with addXMLData
 * and call endDocument. The namespace-dropping overload first edits a deep copy with eliminateNS,
 * and the prefix overload passes a validated prefix and URL on to addXMLData.
 */
package com.bradetec.sts.xmlstream;

import org.w3c.dom.Node;

public class XMLOutputStreamFactory
{

	public XMLOutputStreamFactory()
	{
	}

/**
 * Passing null picks the single-argument String overload, so this yields an XMLOutputStreamImpl
 * made by its no-argument constructor.
 */
public static XMLOutputStream create() throws Exception
{
	return(XMLOutputStreamFactory.create(null));
}

/**
 * For a document node, or when argFromRootNode is set, writes the document's root element.
 * Otherwise writes argNode's subtree. Returns the stream with the document already ended.
 */
public static XMLOutputStream create(org.w3c.dom.Node argNode, boolean argFromRootNode) throws Exception 
{
	XMLOutputStream returnValue = null;
	
	if (argNode == null)
	{
		throw new XMLOutputStreamException("The output node cannot be null");	
	}
	
	org.w3c.dom.Node startNode = null;
	
	// A Document is written from its root element, so for a Document both argFromRootNode values
	// give the same output.
	if (argNode.getNodeType() == org.w3c.dom.Node.DOCUMENT_NODE)
	{
	//=======================
	//	its a document node
	//=======================	
		startNode = argNode;
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		// The stream is started, filled and ended here, so callers receive a stream on which
		// endDocument has already run.
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		Node rootNode = ((org.w3c.dom.Document)startNode).getDocumentElement(); 

		returnValue.addXMLData(rootNode);
	
		returnValue.endDocument();
	}
	else if (argFromRootNode)
	{
	//=======================
	//	get OwnerDocument
	//=======================	
		startNode = argNode.getOwnerDocument();
		
		// Document nodes took the first branch, so a null owner here comes from a node that DOM
		// leaves without one, such as a DocumentType not yet used in any document.
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();

		Node rootNode = ((org.w3c.dom.Document)startNode).getDocumentElement(); 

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
	org.w3c.dom.Node startNode = argNode;

	// Elements are always written by their local name; for argEliminateNS a copy of the node (or
	// of its document) also loses its namespace declarations and attribute prefixes.
	if (argEliminateNS && argNode != null)
	{
		// With argFromRootNode the whole owner document is copied, so the copy is a Document and
		// the two-argument create takes its document branch.
		if (argFromRootNode && argNode.getOwnerDocument() != null)
		{
			startNode = argNode.getOwnerDocument();
		}
		// Cleaning a deep copy leaves the caller's tree unchanged; when argNode is null or
		// argEliminateNS is false the node is passed on as is, and a null node is then rejected by
		// the two-argument create.
		startNode = startNode.cloneNode(true);
		eliminateNS(startNode);
	}
	returnValue = XMLOutputStreamFactory.create(startNode, argFromRootNode);

	return returnValue;
}

/**
 * Removes the namespace declarations under argNode and renames prefixed attributes to their local
 * name; an attribute the element already has under that name keeps its value.
 */
private static void eliminateNS(org.w3c.dom.Node argNode)
{
	if (argNode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE)
	{
		org.w3c.dom.Element element = (org.w3c.dom.Element)argNode;
		org.w3c.dom.NamedNodeMap attributes = element.getAttributes();
		// Attributes are copied into an array first because the NamedNodeMap is live, and removing
		// entries while indexing it would shift later indices.
		org.w3c.dom.Attr[] attributeList = new org.w3c.dom.Attr[attributes.getLength()];

		for (int index = 0; index < attributeList.length; index++)
		{
			attributeList[index] = (org.w3c.dom.Attr)attributes.item(index);
		}
		for (int index = 0; index < attributeList.length; index++)
		{
			String name = attributeList[index].getName();
			// For xmlns:a the local name is a; with no colon indexOf gives -1, so id stays id.
			String localName = name.substring(name.indexOf(':') + 1);

			if (name.equals("xmlns") || !name.equals(localName))
			{
				element.removeAttributeNode(attributeList[index]);
				// Declarations such as xmlns:a are only removed, while x:id is re-added as id
				// unless id already exists, in which case the existing value stays.
				if (!name.startsWith("xmlns") && !element.hasAttribute(localName))
				{
					element.setAttribute(localName, attributeList[index].getValue());
				}
			}
		}
	}
	// Children are visited for every node type, so passing a Document reaches its root element and
	// all descendants.
	for (org.w3c.dom.Node child = argNode.getFirstChild(); child != null; child = child.getNextSibling())
	{
		eliminateNS(child);
	}
}

public static XMLOutputStream create(org.w3c.dom.Node argNode, boolean argFromRootNode, String argNSPrefix, String argNSURL) 
	throws Exception
{
	XMLOutputStream returnValue = null;

	// The prefix and URL are checked before the node, so a call with both a null node and a null
	// prefix reports the prefix.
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
		startNode = argNode;
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();
		Node rootNode = ((org.w3c.dom.Document)startNode).getDocumentElement(); 
	
		returnValue.addXMLData(rootNode, argNSPrefix, argNSURL);
	
		returnValue.endDocument();
	}
	else if (argFromRootNode)
	{
	//=======================
	//	get OwnerDocument
	//=======================	
		startNode = argNode.getOwnerDocument();
		
		if (startNode == null)
		{
			throw new Exception("No document found");
		}
	
		returnValue = XMLOutputStreamFactory.create();
		returnValue.startDocument();
		Node rootNode = ((org.w3c.dom.Document)startNode).getDocumentElement(); 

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
 * A stream that writes its document to the named file.
 */
public static XMLOutputStream create(String argFilename, boolean argVersionable) throws Exception
{
	return(new XMLOutputStreamImpl(argFilename, argVersionable));
}

	public static void main(String[] args) 
	{
		try
		{
			// Takes a tag marker before opening SampleTag and hands it back to closeTags without
			// calling startDocument, then prints the stream's toString.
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
