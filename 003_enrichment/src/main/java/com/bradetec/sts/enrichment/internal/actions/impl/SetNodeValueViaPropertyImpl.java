/*
 * Copies a header of the next incoming message into the nodes that an XPath selects in one message
 * part. enrich resolves the value once into propertyValue_, taking the correlation id when the
 * property name is JMSCorrelationID and the string header of that name otherwise, then picks the
 * named or indexed part from the partID parameter. Both part paths require the XPath to target a
 * text node, rewrite the matches in mapValueNode and store the owner document of the first match
 * back into the message. mapValueNode and getValue see only the value set by the latest enrich
 * call.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

public class SetNodeValueViaPropertyImpl extends BaseEnrichmentTypeImpl 
{
	/**
	 * Both fields are set at the start of enrich; propertyValue_ is the text that mapValueNode
	 * writes into the matched nodes.
	 */
	private String propertyName_;
	private String propertyValue_;

	// Define the names and descriptions for this enrichment.
	public final static String PROPERTY_NAME = "propertyName";
	/**
	 * Optional flag, compared case-insensitively against true and false; when it is absent,
	 * element matches are rejected.
	 */
	public final static String INSERT_NEW_VALUE = "insertOnNull";
	
	public final static String NAME = "setNodeValueViaProperty";
	public final static String DESCRIPTION = "Set the value of a node or set of nodes to the value of a message property"; 
	
	
	public SetNodeValueViaPropertyImpl() 
	{
		super(NAME, DESCRIPTION);

	}
	

	public void enrich(InvocationContext argContext) throws EnrichmentServiceException 
	{
		try
		{
			propertyName_ = getParameter(PROPERTY_NAME);
			
			// JMSCorrelationID is read through getCorrelationId rather than as a string header;
			// every other name goes to getStringHeader.
			if (propertyName_.compareTo("JMSCorrelationID") == 0)
			{
				propertyValue_ = argContext.getNextIncoming().getMessage().getCorrelationId();
			}
			else
			{
				propertyValue_ = argContext.getNextIncoming().getMessage().getStringHeader(propertyName_);
			}
			
			String partIDParam = getParameter("partID");
			this.setXPath(getParameter("XPath"));
			
			// An empty or missing partID selects the named path; otherwise partID must parse as an
			// int, or enrich ends in a wrapped NumberFormatException.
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
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}
	
	
	
	protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException 
	{
		try
		{
			// The text-node check runs before the XPath is executed, so an XPath that is not for a
			// text node fails without touching the part.
			validateTextNodeSpecified();

			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(), argPartName);	
			this.mapValueNode(argContext, nodeSet);	
			
			// The part is removed and then recreated from the first matched node's document; an
			// empty match leaves the part untouched.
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
			validateTextNodeSpecified();

			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(), argIndex);	
			this.mapValueNode(argContext, nodeSet);	
			
			// The indexed part is overwritten in place with no removePart first; no match leaves
			// it unchanged.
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
			validateTextNodeSpecified();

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
	
	
	
	//	This method will validate the XPath statement defines a text node.  If not then an exception
	//	will be thrown.
	private void validateTextNodeSpecified() throws EnrichmentServiceException
	{
		if(this.isXPathForTextNode() == false)
			throw new EnrichmentServiceException("The XPath specified must define a text node");
	}
	

	private void mapValueNode(InvocationContext argContext, DTMNodeList argNodeSet) throws EnrichmentServiceException
	{
		try
		{		
			boolean insertNewValue = false;
			
			if(this.isParameterDefined(INSERT_NEW_VALUE))
			{
				String insertValue = this.getParameter(INSERT_NEW_VALUE);
				// For example, TRUE and False are both accepted, while yes throws.
				if(insertValue.compareToIgnoreCase("false") == 0)
					insertNewValue = false;
				else if(insertValue.compareToIgnoreCase("true") == 0)
					insertNewValue = true;
				else
					throw new EnrichmentServiceException("The parameter insertOnNull must be either true or false");	
			}
			
			//	Text nodes get their value overwritten; element nodes are only accepted
			//	when insertOnNull is set, and get a new text child if they have none.
			
			//	A missing node set is an error
			if(argNodeSet == null)
				throw new EnrichmentServiceException("The node set cannot be null");
	
			for(int i=0; i<argNodeSet.getLength(); i++)
			{
				Node currentNode = argNodeSet.item(i);
				
				if(currentNode.getNodeType() == Node.TEXT_NODE)
				{
					currentNode.getNodeValue();
					
					// Text nodes are overwritten whatever their siblings are, unlike the
					// single-child rule used by the other set-node-value types.
					currentNode.setNodeValue(propertyValue_);

				}
				else if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					// With insertOnNull true, an element gets a new text child only if it has
					// none; an element that already has children is left unchanged without error.
					if(insertNewValue)
					{
						//	If no children just add a child node of type text
						if(currentNode.hasChildNodes() == false)
						{
							Node textNode = currentNode.getOwnerDocument().createTextNode(this.getValue());						
							currentNode.appendChild(textNode);
						}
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
			// Exceptions of the service type pass through unchanged and all others are wrapped, so
			// callers see only EnrichmentServiceException.
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}



	private String getValue() throws EnrichmentServiceException 
	{
		return propertyValue_;
	}


	
	public String getName() throws EnrichmentServiceException 
	{
		return this.NAME;
	}



	public String getDescription() throws EnrichmentServiceException 
	{
		return this.DESCRIPTION;
	}

	
	/**
	 * The flags report support for indexed and named parts but not for the whole message.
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
}
