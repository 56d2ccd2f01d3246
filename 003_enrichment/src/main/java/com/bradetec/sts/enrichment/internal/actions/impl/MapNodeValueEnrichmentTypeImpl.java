package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.valuemap.ValueMap;
import com.bradetec.sts.enrichment.internal.valuemap.ValueMapFactory;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

	/**
	 * Enrichment type that replaces the text nodes selected by an XPath with their mapped values
	 * from a value map loaded from a file.
	 */
	public class MapNodeValueEnrichmentTypeImpl extends BaseEnrichmentTypeImpl {
	
		public MapNodeValueEnrichmentTypeImpl() {
			
			super(NAME, DESCRIPTION);
	
		}
	
		/**
		 * Enriches the data based on the action's configuration.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 */
		public void enrich(InvocationContext argContext)
			throws EnrichmentServiceException {
			
			try {  		
				// The map file is read and parsed on every call, so changes to the file take
				// effect on the next message.
				valueMapFilename_ = getParameter(VALUE_MAP_FILE_NAME);
				// Parsed before the map is loaded, so a missing or invalid isCaseSensitive value
				// fails before the file is read.
				setIsCaseSensitive(getParameter(CASE_SENSITIVE_PROPERTY_NAME));
				String fileContents = argContext.getFileFromDS(valueMapFilename_);
	
				valueMap_ = ValueMapFactory.create(fileContents);
			
				String partIDParam = getParameter("partID");
				
				setXPath(getParameter("XPath"));
			 
				if ((partIDParam == null) || (partIDParam.length() == 0)) {
		             String partName = getParameter("partName");
		             setPartName(partName);
		            enrichNamedPart(argContext, partName);
				}
				else {
					setPartID(partIDParam);
					int partID = Integer.parseInt(partIDParam);
				    enrichPartIndex(argContext, partID);
				}	
			}
			catch (Exception e) {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);			
			}
		}
		
		   	/**
		 * Enriches the message part name that was set via the <code>setPartName()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
	        throws EnrichmentServiceException {

		    try  
		    {
				validateTextNodeSpecified();
			    DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argPartName);
			    // When the XPath selects nothing, the part is left untouched; this also guards the
			    // item(0) lookup below.
			    if (nodeSet.getLength() > 0) {
				    mapValueNode(nodeSet);  
				    argContext.getNextIncoming().getMessage().removePart(argPartName);
				    argContext.getNextIncoming().getMessage().setPartFromDocument(argPartName, nodeSet.item(0).getOwnerDocument());
			    }
		    }
		    catch (Exception e)
		    {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);				    
		    }
	        
	    }

		/**
		 * Enriches the message part index that was set via the <code>setPartID()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
	        throws EnrichmentServiceException {

		    try  
		    {
				validateTextNodeSpecified();
			    
			    DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argIndex);
			    if (nodeSet.getLength() > 0) {
			    
				    mapValueNode(nodeSet);

	
				    // Add the content ID back to the document so we know which part it is
				    String contentID = argContext.getNextIncoming().getMessage().getPart(argIndex).getContentId();
				    
				    argContext.getNextIncoming().getMessage().setPartFromDocument(argIndex, nodeSet.item(0).getOwnerDocument());
				        
				    if (contentID != null && contentID.length() > 0) {
				    	// Assumes the rebuilt part sits at argIndex again; an empty content ID is
				    	// not copied.
				    	argContext.getNextIncoming().getMessage().getPart(argIndex).setContentId(contentID);
				    }
				}
		    }
		    catch (Exception e)
		    {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);				    
		    }
	        
	    }

		/**
		 * Enriches the whole message; not supported by this enrichment type.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  Always, since this is not supported
		 */
	    protected void enrichWholeMessagePart(InvocationContext argContext)
	    	throws EnrichmentServiceException {
	    	
	    	 try
	    	{
	    		throw new EnrichmentServiceException ("This enrichment type not currently supported");
	    	}
	    	catch (Exception e)
	    	{
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);
	    	}
			
		}       

		/**
		 * A non-text node stops the loop partway, and nodes already mapped keep their new values.
		 */
		private void mapValueNode(DTMNodeList argNodeSet)
	    	throws EnrichmentServiceException {

	    	try
	    	{
				ValueMap map = getValueMap();
				
				// node set cannot be null
				if (argNodeSet == null)
				{
					throw new EnrichmentServiceException("The node set cannot be null");
				}
	
				for (int i = 0; i < argNodeSet.getLength(); i++)
				{
					// This represents the text node we are working with
					Node currentNode = argNodeSet.item(i);
				
					// it must represent a text node
					// if it doesn't, throw an error
				 	if (currentNode.getNodeType() != Node.TEXT_NODE)
				 	{
				 		throw new EnrichmentServiceException("The node specified is not a text node");
				 	}
				 	else
				 	{		
				 		// The value of the node
						String value = currentNode.getNodeValue();
						
						// map value
						String mappedValue = map.mapValue(value, isCaseSensitive());
				
						// update value
						currentNode.setNodeValue(mappedValue);
				 	}
				
				}
	    	}
	    	catch (Exception e)
	    	{
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);	    	    
	    	}

		
		}

		private void validateTextNodeSpecified()
			throws EnrichmentServiceException
		{
			if (isXPathForTextNode() == false)
			{
				throw new EnrichmentServiceException("The XPath specified must define a text node");
			}
		}
		
		private ValueMap getValueMap()
			throws EnrichmentServiceException
		{
			ValueMap returnValue = valueMap_;
			
			if (returnValue == null)
			{
				throw new EnrichmentServiceException("The value map cannot be null");
			}
			
			return returnValue;
		}
		
		
		private boolean isCaseSensitive()
			throws EnrichmentServiceException
		{
			return isCaseSensitive_;
		}
		
		
		public java.lang.String getName()
			throws EnrichmentServiceException {
			return NAME;
		}
	
	
		public java.lang.String getDescription()
			throws EnrichmentServiceException {
			return DESCRIPTION;
		}
		
		/**
		 * Only "true" or "false" in any letter case are accepted; null or any other value throws,
		 * and the previous setting is left unchanged.
		 */
		private void setIsCaseSensitive(String argValue)
			throws EnrichmentServiceException
		{
			if (argValue == null)
			{
				throw new EnrichmentServiceException("The case sensitive parameter cannot be null");
			}
			
			if (argValue.compareToIgnoreCase("true") == 0)
			{
				isCaseSensitive_ = true;
			}
			else if (argValue.compareToIgnoreCase("false") == 0)
			{
				isCaseSensitive_ = false;
			}
			else
			{
				throw new EnrichmentServiceException("The case sensitive parameter must be true or false only");
			}
			
		}
		
		private boolean isCaseSensitive_;
		
		private ValueMap valueMap_;
	
		private String valueMapFilename_;	

		public boolean worksOnIndexedPart()
			throws EnrichmentServiceException {
			return true;

		}
		
		
		public boolean worksOnNamedPart()
			throws EnrichmentServiceException {
			return true;
		}
		
		public boolean worksOnWholeMessage()
			throws EnrichmentServiceException {
			return false;	
		}

	
		/**
		 * Type name
		 */	
		public static final String NAME = "mapNodeValue";
		public static final String DESCRIPTION = 
			"Maps the existing value in a document's node to another predefined value";

		private static final String CASE_SENSITIVE_PROPERTY_NAME = "isCaseSensitive";
	 	private static final String VALUE_MAP_FILE_NAME = "mapFilename";
	}
