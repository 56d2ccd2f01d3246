/*
 * Writes the value of a named invocation-context attribute into the nodes that an XPath selects in
 * one message part, using the DefaultValue parameter when the attribute is absent. enrich reads
 * the partID and XPath parameters and routes to the named-part or indexed-part path. Each path
 * runs the XPath, rewrites the matches through mapValueNode and stores the owner document of the
 * first match back into the message. worksOnWholeMessage reports no whole-message support.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

public class SetNodeValueViaAttributeImpl extends BaseEnrichmentTypeImpl 
{
	// Define the names and descriptions for this enrichment.
	public final static String ATTRIBUTE_NAME = "AttributeName";
	public final static String DEFAULT_VALUE = "DefaultValue";
	
	
	public final static String NAME = "setNodeValueViaAttribute";
	public final static String DESCRIPTION = "Set the value of a node or set of nodes to a value defined by via the attribute"; 
	
	
	public SetNodeValueViaAttributeImpl() 
	{
		super(NAME, DESCRIPTION);

	}
	

	public void enrich(InvocationContext argContext) throws EnrichmentServiceException 
	{
		try
		{
			// An empty or missing partID selects the part by name; any other value must parse as
			// an int, so "2" reaches enrichPartIndex with 2 and "abc" fails in parseInt and leaves
			// as a wrapped EnrichmentServiceException.
			String partIDParam = getParameter("partID");
			this.setXPath(getParameter("XPath"));
			
			if((partIDParam == null) || (partIDParam.length() == 0))
			{
				String partName = getParameter("partName");
				this.setPartName(partName);
				this.enrichNamedPart(argContext, partName);
			}
			else
			{
				setPartID(partIDParam);
				int partID = Integer.parseInt(partIDParam);
				
				enrichPartIndex(argContext, partID);
			}
		}
		catch(Exception e)
		{
			// Exceptions that are already of the service type pass through unchanged and anything
			// else is wrapped, so callers only ever see EnrichmentServiceException.
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}
	
	
	
	protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException 
	{
		try
		{
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(), argPartName);	
			this.mapValueNode(argContext, nodeSet);	
			
			// Removing before setting rebuilds the part from the owner document of the first
			// match; with no match the part is left untouched.
			if(nodeSet.getLength() > 0)
			{
				argContext.getNextIncoming().getMessage().removePart(argPartName);
				argContext.getNextIncoming().getMessage().setPartFromDocument(argPartName, nodeSet.item(0).getOwnerDocument());
			}
		}
		catch(Exception e)
		{
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
		
	}
	
	
	
	
	protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException 
	{
		try
		{
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(), argIndex);	
			this.mapValueNode(argContext, nodeSet);	
			
			// Unlike the named path, the indexed part is overwritten directly without a removePart
			// first; an empty match leaves the part as it was.
			if(nodeSet.getLength() > 0)
				argContext.getNextIncoming().getMessage().setPartFromDocument(argIndex, nodeSet.item(0).getOwnerDocument());
		}
		catch(Exception e)
		{
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}
	
	
	protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException 
	{
		try
		{
			//	No parts have been specified so we should do this for the entire message, 
			//	though at present this is not valid
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath());	
			this.mapValueNode(argContext, nodeSet);

		}
		catch(Exception e)
		{
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}
	

	private void mapValueNode(InvocationContext argContext, DTMNodeList argNodeSet) throws EnrichmentServiceException
	{
		try
		{		
			// The attribute is looked up on every call, before the node set is checked, so a
			// missing attribute with no default fails even when nothing would be written; the cast
			// turns a non-String attribute value into a wrapped ClassCastException.
			String attributeName = this.getParameter(ATTRIBUTE_NAME);
			
			String attributeValue = (String)argContext.getAttribute(attributeName);
			
			//	If no attribute value is defined fall back to the default value, or throw an exception
			if(attributeValue == null)
			{
				if(this.isParameterDefined(DEFAULT_VALUE))
					attributeValue = this.getParameter(DEFAULT_VALUE);
				else
					throw new EnrichmentServiceException("The attribute " + attributeName + " is not defined and no default value has been set");  
			}
			
			//	Each node is either a text node, whose value is overwritten, or an element
			//	node, which either gets a new text child or has its single text child
			//	overwritten.
			
			//	A missing node set is an error
			if(argNodeSet == null)
				throw new EnrichmentServiceException("The node set cannot be null");
	
			for(int i=0; i<argNodeSet.getLength(); i++)
			{
				Node currentNode = argNodeSet.item(i);
				
				if(currentNode.getNodeType() == Node.TEXT_NODE)
				{
					currentNode.getNodeValue();
					
					if(currentNode.getParentNode() != null)
					{
						Node parentNode = currentNode.getParentNode();
						
						// A text node is only overwritten when it is its parent's sole child; in
						// mixed content such as <a>x<b/></a> the text x has a parent with two
						// children and is skipped without error.
						if(parentNode.getChildNodes().getLength() == 1)
						{
							currentNode.setNodeValue(attributeValue);
						}
					}
				}
				else if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					//	If no children just add a child node of type text
					if(currentNode.hasChildNodes() == false)
					{
						Node textNode = currentNode.getOwnerDocument().createTextNode(attributeValue);
						
						currentNode.appendChild(textNode);
						
					}
					else if(currentNode.getChildNodes().getLength() == 1)
					{
						Node childTextNode = currentNode.getFirstChild();
						
						if(childTextNode.getNodeType() != Node.TEXT_NODE)
							throw new EnrichmentServiceException("Cannot update a node where the child is not a text node");

						childTextNode.setNodeValue(attributeValue);
					}
					else
						throw new EnrichmentServiceException("The node specified is not a text node");
				}
				else
					throw new EnrichmentServiceException("The node specified is not a text node");	
			}
		}
		catch(Exception e)
		{
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}



	/**
	 * The three worksOn flags report support for indexed and named parts but not for the whole
	 * message.
	 */
	public boolean worksOnIndexedPart() throws EnrichmentServiceException 
	{
		return true;
	}

	public boolean worksOnNamedPart() throws EnrichmentServiceException 
	{
		return true;
	}

	public boolean worksOnWholeMessage() throws EnrichmentServiceException 
	{
		return false;
	}


	
	public String getName() throws EnrichmentServiceException 
	{
		return this.NAME;
	}



	public String getDescription() throws EnrichmentServiceException 
	{
		return this.DESCRIPTION;
	}

	
	
}
