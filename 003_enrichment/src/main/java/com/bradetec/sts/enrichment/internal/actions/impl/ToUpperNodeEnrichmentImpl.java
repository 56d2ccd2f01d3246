/*
 * Upper-cases the value of every text node an XPath selects in one part of the next incoming
 * message, then puts the edited document back into that part. enrich stores the XPath and either
 * the part index or the part name on the base object before dispatching. The part methods validate
 * the stored XPath, evaluate it on the part, convert the nodes in mapValueNode, and store the
 * owner document of the first node. Any non-service exception is wrapped in
 * EnrichmentServiceException.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

public class ToUpperNodeEnrichmentImpl extends BaseEnrichmentTypeImpl 
{
	public static final String NAME = "toUpper";
	public static final String DESCRIPTION = "Sets the value at a node to upper case";


	public ToUpperNodeEnrichmentImpl()
	{
		super(NAME, DESCRIPTION);
	}
	
	


	/**
	 * The XPath is stored before dispatch because the part methods read it back through getXPath.
	 * A non-empty partID such as "3" takes the index route, a null or empty one uses partName, and
	 * a non-numeric one fails in parseInt and is wrapped.
	 */
	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException
	{
		try
		{
			String partIDParam = getParameter("partID");
			setXPath(getParameter("XPath"));
			
			if( (partIDParam != null)  && (partIDParam.length() != 0) )
			{
				setPartID(partIDParam);
				int partID = Integer.parseInt(partIDParam);
				
				enrichPartIndex(argContext, partID);
			}
			else
			{
				String partName = getParameter("partName");
				setPartName(partName);
				enrichNamedPart(argContext, partName);
			}
		}
		catch(Exception e)
		{	
			if( e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}
	
	protected void enrichNamedPart(InvocationContext argContext, String argPartName)  throws EnrichmentServiceException
	{
		try
		{
			validateTextNodeSpecified();
			DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argPartName);
			mapValueNode(nodeSet);
			// Item 0 supplies the owner document; an empty node set leaves the part untouched.
			if(nodeSet.getLength() > 0)
			{
				// The old named part is removed, and a part with the same name is then set from
				// the converted document.
				argContext.getNextIncoming().getMessage().removePart(argPartName);
				argContext.getNextIncoming().getMessage().setPartFromDocument(argPartName, nodeSet.item(0).getOwnerDocument());
			}
		}
		catch(Exception e)
		{
			if( e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}
	
	
	/**
	 * The indexed part is overwritten from the owner document of the first edited node; an empty
	 * node set leaves it untouched.
	 */
	protected void enrichPartIndex(InvocationContext argContext, int argIndex)  throws EnrichmentServiceException 
	{
		try
		{
			validateTextNodeSpecified();
			DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argIndex);
			mapValueNode(nodeSet);
			if(nodeSet.getLength() > 0)
				argContext.getNextIncoming().getMessage().setPartFromDocument(argIndex, nodeSet.item(0).getOwnerDocument());
		}
		catch(Exception e)
		{
			if( e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}
	
	/**
	 * Evaluates the XPath without a part argument and converts the matched nodes in place; nothing
	 * here stores a part.
	 */
	protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
	{
		try
		{
			validateTextNodeSpecified();
			DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath());
			mapValueNode(nodeSet);
		}
		catch(Exception e)
		{
			if( e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}
	
	/**
	 * isXPathForTextNode comes from the base class and judges the XPath set in enrich.
	 */
	private void validateTextNodeSpecified() throws EnrichmentServiceException
	{
		if( !this.isXPathForTextNode() )
		{
			throw new EnrichmentServiceException("The XPath specified must define a text node");
		}
	}
	
	/**
	 * A null set is refused. The loop stops at the first node that is not a text node, and the
	 * earlier nodes keep their upper-cased values.
	 */
	private void mapValueNode(DTMNodeList argNodeSet) throws EnrichmentServiceException
	{
		try
		{
			if( argNodeSet == null )
			{
				throw new EnrichmentServiceException("The node set cannot be null");
			}
			
			for(int i = 0; i < argNodeSet.getLength(); i++)
			{
				Node currentNode = argNodeSet.item(i);
				
				if(currentNode.getNodeType() == Node.TEXT_NODE)
				{
					String value = currentNode.getNodeValue();
					// toUpperCase() uses the default locale and can change the length of the text,
					// for example "ß" becomes "SS".
					currentNode.setNodeValue(value.toUpperCase());
				}
				else
				{
					throw new EnrichmentServiceException("The node specified is not a text node");
				}
			}
		}
		catch(Exception e)
		{
			if( e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}

	}

	public String getName() throws EnrichmentServiceException
	{
		return NAME;
	}
	
	public String getDescription() throws EnrichmentServiceException
	{
		return DESCRIPTION;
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
}
