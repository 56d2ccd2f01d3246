/*
 * enrich reads partID and XPath and stores them on the base object through setXPath and setPartID
 * or setPartName, then dispatches to a part method. Each part method first requires the stored
 * XPath to select a text node, runs it against the part, and trims every matched node in
 * mapValueNode. It then stores the owner document of the first node back into the part. A
 * non-empty partID wins over partName, and every exception that is not already a service exception
 * is wrapped in one.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * Enrichment that reduces each selected text node to at most "length" characters from "startIndex"
 * and writes the changed document back into the message part.
 */
public class SubstringEnrichmentImpl extends BaseEnrichmentTypeImpl
{
	public static final String NAME = "substring";
	
	public static final String DESCRIPTION = "reduces the string to specified size from the start index, all other characters are lost";
	public static final String LENGTH_PARAM = "length";
	public static final String START_INDEX = "startIndex";
	
	public SubstringEnrichmentImpl()
	{
		super(NAME, DESCRIPTION);
	}
	
	
	/**
	 * setXPath must run before dispatch because the part methods read the XPath through getXPath.
	 * A partID of "2" selects enrichPartIndex, a null or empty one falls back to partName, and "x"
	 * fails in parseInt and is wrapped.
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
				// The named part is removed first and then rebuilt under the same name from the
				// edited document.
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
	 * The indexed part is set from the edited document.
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
	 * Runs the XPath without a part argument and trims the matched nodes in place; no part is
	 * written back here.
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
	 * isXPathForTextNode is inherited and checks the XPath that enrich stored.
	 */
	private void validateTextNodeSpecified() throws EnrichmentServiceException
	{
		if( !this.isXPathForTextNode() )
		{
			throw new EnrichmentServiceException("The XPath specified must define a text node");
		}
	}
	
	/**
	 * Both parameters are parsed once, before the loop. The first node that is not a text node
	 * aborts with an exception, and the nodes before it are already trimmed.
	 */
	private void mapValueNode(DTMNodeList argNodeSet) throws EnrichmentServiceException
	{
		try
		{
			if( argNodeSet == null )
			{
				throw new EnrichmentServiceException("The node set cannot be null");
			}
			
			int startIndex = Integer.parseInt(getParameter(START_INDEX));
			// A missing or non-numeric length fails here. With start index 1 and length 3, "abcdef"
			// becomes "bcd" and "ab" becomes "b"; a negative value makes substring throw, which is wrapped.
			int length = Integer.parseInt(getParameter(LENGTH_PARAM));
			
			for(int i = 0; i < argNodeSet.getLength(); i++)
			{
				Node currentNode = argNodeSet.item(i);
				
				if(currentNode.getNodeType() == Node.TEXT_NODE)
				{
					String value = currentNode.getNodeValue();
					// The min clamps turn a start past the end into an empty string: a start of 10
					// on "abc" becomes substring(3, 3). A start plus length above
					// Integer.MAX_VALUE wraps to a negative end, so substring throws and the error
					// is wrapped.
					currentNode.setNodeValue( value.substring(Math.min(startIndex, value.length()), Math.min(startIndex + length, value.length())));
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
		return NAME;
	}
	
	public String getDescription() throws EnrichmentServiceException
	{
		return DESCRIPTION;
	}
	

}
