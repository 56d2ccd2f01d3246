package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.actions.TextNodeUpdateEnrichment;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * <p>
 * This class updates text nodes through a configured TextNodeUpdateEnrichment class.
 * </p>
 */
public class UpdateTextNodeByJavaImpl extends BaseEnrichmentTypeImpl
{
	public static final String NAME = "updateTextNodeByJava";
	public static final String DESCRIPTION = "Sets the value at a node to the value returned by a TextNodeUpdateEnrichment class";
	/**
	 * Parameter key whose value is the fully qualified name of the class that mapValueNode loads.
	 */
	public static final String CLASSNAME = "classname";
    
	public UpdateTextNodeByJavaImpl() 
	{
		super(NAME, DESCRIPTION);
	}

	/**
	  * This method is executed to enrich the specified document.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does not have access to the current state information.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	public void enrich(InvocationContext argContext) throws EnrichmentServiceException
	{
		try
		{
			String partIDParam = this.getParameter("partID");

			this.setXPath(this.getParameter("XPath"));

			if ( (partIDParam != null) && (partIDParam.length() != 0) )
			{
				// Execute based on part index
				setPartID(partIDParam);

				int partID = Integer.parseInt(partIDParam);
				enrichPartIndex(argContext,partID);
			}
			else
			{
				// Execute based on part name
				String partName = this.getParameter("partName");

				setPartName(partName);
				enrichNamedPart(argContext,partName);
			}
            
		}
		catch (Exception e)
		{
			if (e instanceof EnrichmentServiceException)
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
	  * This method is executed to enrich the specified document at the specified part name.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does have have access to the current state information.
	  * @param argPartName name of the part to enrich.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	protected void enrichNamedPart(InvocationContext argContext, String argPartName)
		throws EnrichmentServiceException
	{
		try
		{     
			this.validateTextNodeSpecified();
			
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(),argPartName);
			// Mapping runs before the length check. So the class is loaded and instantiated even
			// when nothing matches, and a bad class name fails even on an empty result.
			this.mapValueNode(argContext, nodeSet);		        
			if (nodeSet.getLength() > 0)
			{
				// The named part is removed and then set again from the document that owns the
				// updated nodes.
				argContext.getNextIncoming().getMessage().removePart(argPartName);
				argContext.getNextIncoming().getMessage().setPartFromDocument(argPartName,nodeSet.item(0).getOwnerDocument());
			}
		}
		catch (Exception e)
		{
			if (e instanceof EnrichmentServiceException)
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
	  * This method is executed to enrich the specified document at the specified part index.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does have have access to the current state information.
	  * @param argIndex index of the part to enrich
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	protected void enrichPartIndex(InvocationContext argContext,int argIndex)
		throws EnrichmentServiceException
	{
		try
		{     
			this.validateTextNodeSpecified();
			
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath(),argIndex);
			
			this.mapValueNode(argContext, nodeSet);
			// The indexed part is set again without being removed first.
			if (nodeSet.getLength() > 0)
				argContext.getNextIncoming().getMessage().setPartFromDocument(argIndex,nodeSet.item(0).getOwnerDocument());
		}
		catch (Exception e)
		{
			if (e instanceof EnrichmentServiceException)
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
	  * This method is executed to update the text nodes selected in the whole message.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does have have access to the current state information.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	protected void enrichWholeMessagePart(InvocationContext argContext)
		throws EnrichmentServiceException
	{
		try
		{     
			this.validateTextNodeSpecified();
			
			DTMNodeList nodeSet = argContext.executeXPathStatement(this.getXPath());
			// enrich never reaches this method, and worksOnWholeMessage returns false.
			this.mapValueNode(argContext, nodeSet);
		}
		catch (Exception e)
		{
			if (e instanceof EnrichmentServiceException)
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}

	private void validateTextNodeSpecified()
		throws EnrichmentServiceException
	{
		if (!this.isXPathForTextNode())
		{
			throw new EnrichmentServiceException("The XPath specified must define a text node");
		}
	}

	/**
	  * This method replaces the values of the nodes contained in the specified node set.
	  * @param argNodeSet Set of nodes to modify
	  */
	private void mapValueNode(InvocationContext argContext, DTMNodeList argNodeSet)
		throws EnrichmentServiceException
	{
		try
		{
            String classname = this.getParameter(CLASSNAME);
            // A missing parameter makes Class.forName throw NullPointerException, and an unknown
            // name throws ClassNotFoundException. The catch below wraps both.
            Class updateNodeClass = Class.forName(classname);
            // A new instance is created on every call, so the class needs an accessible
            // no-argument constructor and keeps no state between calls. A class that does not
            // implement TextNodeUpdateEnrichment fails here with a ClassCastException.
            TextNodeUpdateEnrichment enrichment = (TextNodeUpdateEnrichment)updateNodeClass.newInstance();
			
			// This check comes after loading, so class errors are reported before a null node set.
			if (argNodeSet == null)
			{
				throw new EnrichmentServiceException("The node set cannot be null");
			}
    	
			for (int i=0; i < argNodeSet.getLength(); i++)
			{
				Node currentNode = argNodeSet.item(i);
				// Any non-text match aborts the loop. Nodes before it keep their updated values.
				if (currentNode.getNodeType() != Node.TEXT_NODE)
				{
					throw new EnrichmentServiceException(
					"The node specified is not a text node");
				}
    		                     
				String value = currentNode.getNodeValue();
				// The node value becomes whatever updateNode returns for the old value.
				currentNode.setNodeValue(enrichment.updateNode(value));
			}
		}
		catch (Exception e)
		{
			if (e instanceof EnrichmentServiceException)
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
	  * Returns the name for this particular enrichment.
	  * @return the name of the enrichment.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	public String getName()
		throws EnrichmentServiceException
	{
		return NAME;
	}

	/**
	  * Returns the description for this particular enrichment.
	  * @return description
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	public String getDescription()
		throws EnrichmentServiceException
	{
		return DESCRIPTION;
	}

	/**
	  * Returns true if the service can expect the enrichment to work properly against an
	  * indexed message part.
	  * @return boolean
	  */
	public boolean worksOnIndexedPart()
		throws EnrichmentServiceException
	{
		return true;
	}
    
	/**
	  * Returns true if the service can expect the enrichment to work properly on a
	  * named message part.
	  * @return boolean
	  */
	public boolean worksOnNamedPart()
		throws EnrichmentServiceException
	{
		return true;
	}
    
	/**
	  * Returns true if the service can expect the enrichment to work properly on a the entire message.
	  * @return boolean
	  */
	public boolean worksOnWholeMessage()
		throws EnrichmentServiceException
	{
		return false;
	}
}
