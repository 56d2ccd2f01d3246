package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * Enrichment that writes the configured newValue parameter into every node the XPath selects
 * within one message part.
 */
public class SetNodeValueEnrichmentTypeImpl extends BaseEnrichmentTypeImpl 
{
	private String newValue_;

	// Define the names and descriptions for this enrichment.
	public final static String NEW_VALUE_PARAM = "newValue";
	public final static String INSERT_NEW_VALUE = "insertOnNull";
	
	public final static String NAME = "setNodeValue";
	public final static String DESCRIPTION = "Set the value of a node or set of nodes to a predefined value"; 
	
	
	public SetNodeValueEnrichmentTypeImpl() 
	{
		super(NAME, DESCRIPTION);

	}
	

	public void enrich(InvocationContext argContext) throws EnrichmentServiceException 
	{
		try
		{
			// The value is read again on each call, so one instance always writes the parameters
			// of its latest enrich call.
			newValue_ = getParameter(NEW_VALUE_PARAM);
			
			String partIDParam = getParameter("partID");
			this.setXPath(getParameter("XPath"));
			
			// A non-empty partID takes precedence; partName is used only when partID is null or
			// empty.
			if((partIDParam == null) || (partIDParam.length() == 0))
			{
				String partName = getParameter("partName");
				this.setPartName(partName);
				this.enrichNamedPart(argContext, partName);
			}
			else
			{
				setPartID(partIDParam);
				// A non-numeric partID raises NumberFormatException, which reaches the caller
				// wrapped in EnrichmentServiceException.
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
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(), argPartName);	
			this.mapValueNode(argContext, nodeSet);	
			
			// The part is removed and then rebuilt from the owner document of the first matched
			// node; an empty node set leaves the part untouched.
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
			
			// The indexed part is replaced in place with no removal; an empty node set leaves it
			// untouched too.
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
	
	
	/**
	 * worksOnWholeMessage returns false, so this path is not offered, though it still requires a
	 * text-node XPath.
	 */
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
					// The returned value is not used.
					currentNode.getNodeValue();
					
					if(currentNode.getParentNode() != null)
					{
						Node parentNode = currentNode.getParentNode();
						
						// A text node is overwritten only when it is its parent's only child;
						// mixed content is left untouched and raises no error.
						if(parentNode.getChildNodes().getLength() == 1)
						{
							String mappedValue = this.getValue();
							currentNode.setNodeValue(mappedValue);
						}
					}
				}
				else if(currentNode.getNodeType() == Node.ELEMENT_NODE)
				{
					//	If no children just add a child node of type text
					if(currentNode.hasChildNodes() == false)
					{
						Node textNode = currentNode.getOwnerDocument().createTextNode(this.getValue());
						
						currentNode.appendChild(textNode);
						
					}
					else if(currentNode.getChildNodes().getLength() == 1)
					{
						Node childTextNode = currentNode.getFirstChild();
						
						if(childTextNode.getNodeType() != Node.TEXT_NODE)
							throw new EnrichmentServiceException("Cannot update a node where the child is not a text node");

						childTextNode.setNodeValue(this.getValue());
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

	private String getValue() throws EnrichmentServiceException 
	{
		return newValue_;
	}


	
	public String getName() throws EnrichmentServiceException 
	{
		// Static constant read through this; the value is the same for every instance.
		return this.NAME;
	}



	public String getDescription() throws EnrichmentServiceException 
	{
		return this.DESCRIPTION;
	}

	
	
}
