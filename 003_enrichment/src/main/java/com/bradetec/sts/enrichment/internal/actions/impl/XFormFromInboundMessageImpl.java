package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQPart;

/**
 * Applies a stylesheet held in one message part to a source part, then writes the result to a
 * target part. The source and the target must each be given by exactly one of an index or an ID.
 * The enrich method does all the work; the part methods are not used.
 */
public class XFormFromInboundMessageImpl extends BaseEnrichmentTypeImpl
{
	public static final String SOURCE_PART_INDEX = "sourcePartIndex";
	public static final String SOURCE_PART_ID = "sourcePartID";
	public static final String TARGET_PART_INDEX = "targetPartIndex";
	public static final String TARGET_PART_ID = "targetPartID";
	public static final String REPLACE_EXISTING = "replaceExisting";	
	public static final String TARGET_PART_TYPE = "targetPartType";	
	public static final String XSLT_PART_ID = "xsltPartID";
	public static final String XSLT_PART_INDEX = "xsltPartIndex";	
					
	public static final String NAME="XFormFromInboundMessage";
	public static final String DESCRIPTION = "Transform an XML message part to another format with a stylesheet held in a message part";

	public XFormFromInboundMessageImpl() 
	{
		super(NAME, DESCRIPTION);
	}

	/**
	  * This method is executed to enrich the incoming document.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does not have access to the current state information.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	public void enrich(InvocationContext argContext) throws EnrichmentServiceException
	{
		try
		{
			String sourcePartIndex = null; 
			String sourcePartID = null; 			
			String targetPartIndex = null; 			
			String targetPartID = null; 
			// These initial values are overwritten by getParameter below. The effective defaults
			// come from the replace test and from getContentType.
			String replaceExisting = "true";
			String targetPartType = "xml";			
			String xsltPartID = null; 
			String xsltPartIndex = null; 						
			sourcePartIndex = this.getParameter(SOURCE_PART_INDEX);			
			sourcePartID = this.getParameter(SOURCE_PART_ID);						
			targetPartIndex = this.getParameter(TARGET_PART_INDEX);			
			targetPartID = this.getParameter(TARGET_PART_ID);			
			replaceExisting = this.getParameter(REPLACE_EXISTING);
			targetPartType = this.getParameter(TARGET_PART_TYPE);			
			xsltPartID = this.getParameter(XSLT_PART_ID);
			xsltPartIndex = this.getParameter(XSLT_PART_INDEX);
		
			// Only "false", in any letter case, turns replacement off. A null or any other value
			// means replace.
			boolean replace = !"false".equalsIgnoreCase(replaceExisting);
			// Parameters are validated before the stylesheet is read, so configuration errors
			// surface first.
			this.validateSourcePartSpecified(sourcePartIndex,sourcePartID);
			this.validateTargetPartSpecified(targetPartIndex,targetPartID);
			this.validateXSLTPartSpecified(xsltPartIndex,xsltPartID);
		
			String stylesheetContents = this.getXSLTContents(argContext,xsltPartIndex,xsltPartID);
		
			String xformResults = null;
			// isIDSpecified looks only at the ID argument. Validation has already ensured that
			// exactly one of index and ID is set.
			if (this.isIDSpecified(sourcePartIndex,sourcePartID))
			{
				xformResults = argContext
					.executeXSLT(stylesheetContents,null,sourcePartID);
			}
			else
			{
				xformResults = argContext
					.executeXSLT(stylesheetContents,null,Integer.parseInt(sourcePartIndex));	
			}
		 
			if (this.isIDSpecified(targetPartIndex,targetPartID))
			{
				// Replacing by ID removes the old part and adds a new one with the same ID.
				// Otherwise a new part with this ID is added, and no existing part is removed.
				if (replace && argContext.getNextIncoming().getMessage().doesPartExist(targetPartID))
				{
					argContext.getNextIncoming().getMessage().removePart(targetPartID);
	                XQPart part = argContext.getNextIncoming().getMessage().createPart();                
	                part.setContent(xformResults, this.getContentType(targetPartType));
	                part.setContentId(targetPartID);
					argContext.getNextIncoming().getMessage().addPart(part);
				}
				else
				{	               			                    
                    XQPart newPart = argContext.getNextIncoming().getMessage().createPart();	        
                    newPart.setContentId(targetPartID);            
                    newPart.setContent(xformResults, this.getContentType(targetPartType));
                    argContext.getNextIncoming().getMessage().addPart(newPart);
				}
			}
			else
			{
				// An empty targetPartIndex passes validation but fails here with
				// NumberFormatException, which is wrapped below.
				int targetIndex = Integer.parseInt(targetPartIndex);
				// a source given by ID has no index to compare with
				if (replace && !this.isIDSpecified(sourcePartIndex,sourcePartID) && Integer.parseInt(sourcePartIndex) == targetIndex)
				{          
					// When source and target share an index, for example sourcePartIndex=2 and
					// targetPartIndex=2, the source part itself is overwritten with the result.
					XQPart part = argContext.getNextIncoming().getMessage().getPart(targetIndex);		                        
					part.setContent(xformResults, this.getContentType(targetPartType));
					if ( (targetPartID != null) && (targetPartID.length() > 0) )
					{
						part.setContentId(targetPartID);
					}
				}
				else
				{
					// This is a probe: any exception from getPart counts as having no part at that
					// index.
					boolean doesPartExist = false;
					try 
					{  
						XQPart testPart = argContext.getNextIncoming().getMessage().getPart(targetIndex);              					
						doesPartExist = testPart != null;
					}
					catch (Exception ex)
					{
						// eat exception
					}
						
					// When the part exists and replace is set, its content is overwritten in
					// place. Otherwise a new part is inserted at the target index through
					// addPartAt.
					if (doesPartExist && replace)
					{		
						XQPart part = argContext.getNextIncoming().getMessage().getPart(targetIndex);                        		
						part.setContent(xformResults, this.getContentType(targetPartType));
					}
					else
					{
						XQPart part = argContext.getNextIncoming().getMessage().createPart();
						if ( (targetPartID != null) && (targetPartID.length() > 0) )
						{
							part.setContentId(targetPartID);
						}
						part.setContent(xformResults, this.getContentType(targetPartType));                        
						argContext.getNextIncoming().getMessage().addPartAt(part, targetIndex);
					}
				}        		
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

	private String getContentType(String argMessagePartType)
		throws EnrichmentServiceException
	{
		String returnValue = "text/xml";
		// Only the exact, case-sensitive value "text" gives text/plain. Null, "xml" or anything
		// else gives text/xml.
		if ( (argMessagePartType != null) && (argMessagePartType.compareTo("text") == 0) )
		{
			returnValue = "text/plain";
		}
		return returnValue;
	}

	/**
	  * Returns the stylesheet contained in the message part given by ID or index.
	  * When both are given, the part at the index is used.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  * @param argXSLTPartIndex index of the stylesheet part.
	  * @param argXSLTPartID ID of the stylesheet part.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	private String getXSLTContents(
		InvocationContext argContext,
		String argXSLTPartIndex,
		String argXSLTPartID)
		throws EnrichmentServiceException
	{
		try
		{
			// Returns null when neither the ID nor the index parameter is non-empty.
			String returnValue = null;
			boolean xsltFound = false;
			
			if ( (argXSLTPartID != null) && (argXSLTPartID.length() > 0))
			{             
				returnValue = argContext.getMessagePartAsString(argXSLTPartID);						
			}

			if (( !xsltFound ) && ( argXSLTPartIndex != null ) && ( argXSLTPartIndex.length() > 0 ))
			{
				int index = Integer.parseInt(argXSLTPartIndex);	
				returnValue = argContext.getMessagePartAsString(index);	
			}
				
			return returnValue;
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

	private boolean isIDSpecified(String argSourcePartIndex, String argSourcePartID)
		throws EnrichmentServiceException
	{
		boolean returnValue = false;
		if ( (argSourcePartID != null) && (argSourcePartID.length() > 0) )
		 {
			returnValue = true;
		}

		return returnValue;
	}

	private void validateTargetPartSpecified(String argTargetPartIndex, String argTargetPartID)
		throws EnrichmentServiceException
	{
		// Exactly one of index and ID must be non-null. An empty string counts as given at this
		// point.
		if ( (argTargetPartIndex == null) && (argTargetPartID == null) )
		{
			throw new EnrichmentServiceException(
				"Neither the target part index of target part id are specified");
		}

		if ( (argTargetPartIndex != null) && (argTargetPartID != null) )
		{
			throw new EnrichmentServiceException(
				"Both the target part index and id are specified");
		}		

		if (argTargetPartIndex != null)
		{
			// An empty index passes this check and is only parsed later, in enrich.
			if (argTargetPartIndex.length() > 0)
			{
				try
				{
					// Only the format is checked; the parsed value is discarded and its range is
					// never tested.
					int value = Integer.parseInt(argTargetPartIndex);
				}
				catch (Exception e)
				{
					throw new EnrichmentServiceException("The target part index must be numeric");
				}
			}
		}
		else if (argTargetPartID != null)
		{
			if (argTargetPartID.length() == 0)
			{
				throw new EnrichmentServiceException("The target part must be specified if the part index is not specified");
			}
		}
		else
		{
			throw new EnrichmentServiceException(
					"Either the target part id or index need to be specified");
		}		
	}

	private void validateSourcePartSpecified(String argSourcePartIndex,String argSourcePartID)
		throws EnrichmentServiceException
	{
		if ( (argSourcePartIndex == null) && (argSourcePartID == null) )
		{
			throw new EnrichmentServiceException("The source index or ID has to be specified");
		}

		// Make sure both a source part index and source part id are not specified
		if ( (argSourcePartIndex != null) && (argSourcePartID != null) )
		{
			throw new EnrichmentServiceException("Both the source index and id cannot be specified");			
		}

		// The source index is not tested for emptiness. An empty string fails parseInt and is
		// reported with the numeric message.
		if (argSourcePartIndex != null)
		{
			try
			{
				int value = Integer.parseInt(argSourcePartIndex);
			}
			catch (Exception e)
			{
				throw new EnrichmentServiceException("The source part id must be a numeric value");
			}
		}
		else if (argSourcePartID.length() == 0)
		{
			throw new EnrichmentServiceException("The source part must be specified if the part index is not specified");
		}
	}

	private void validateXSLTPartSpecified(String argXSLTPartIndex,String argXSLTPartID)
		throws EnrichmentServiceException
	{
	}

	/**
	  * Does nothing; this enrichment is driven by enrich.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  * @param argPartName name of the part to enrich.
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	protected void enrichNamedPart(InvocationContext argContext, String argPartName)
		throws EnrichmentServiceException
	{
	}

	/**
	  * Does nothing; this enrichment is driven by enrich.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  * @param argIndex index of the part to enrich
	  * @throws EnrichmentServiceException Thrown if any exception occurs during enrichment processing.
	  */
	protected void enrichPartIndex(InvocationContext argContext,int argIndex)
		throws EnrichmentServiceException
	{
	}

	/**
	  * Not supported for this enrichment; always throws.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  * @throws EnrichmentServiceException Always thrown, as this operation is not valid.
	  */
	protected void enrichWholeMessagePart(InvocationContext argContext)
		throws EnrichmentServiceException
	{			
	    try
	    {    				
	        throw new EnrichmentServiceException("Not a valid operation");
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
