package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.xmlstream.XMLString;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * <p>
 * This class is an implementation class for removing the XML escape characters from a message part.
 * </p>
 */

public class UnescapeXMLStringImpl extends BaseEnrichmentTypeImpl
{
	public static final String NEW_VALUE_PARAM = "newValue";
				
	public static final String NAME = "unescapeXMLString";
	public static final String DESCRIPTION = "Remove all XML escape characters from the string";

	public UnescapeXMLStringImpl() 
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
            // The same dispatch is used as in the other enrichments: a non-empty partID selects
            // the index path. No XPath is involved here.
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
			XQMessage message = argContext.getNextIncoming().getMessage();
            // A named part that does not exist is skipped silently, with no error.
            if (message.doesPartExist(argPartName))
            {
                XQPart part = argContext.getPart(argPartName);
                // The cast requires string content. Any other content type fails with a
                // ClassCastException, which is wrapped below.
                String contents = (String)part.getContent();
            
                String updatedString = XMLString.convertXMLtoString(contents);
    			// The named part is rebuilt instead of edited. The old part is removed, and a new
    			// one carrying the same content ID is added with the converted string.
    			argContext.getNextIncoming().getMessage().removePart(argPartName);
                XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                newPart.setContentId(argPartName);
                // Whatever the original content type was, the result is always stored as
                // text/plain.
                newPart.setContent(updatedString, "text/plain");
                argContext.getNextIncoming().getMessage().addPart(newPart);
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
			XQPart part = null;
			try
			{
				part = argContext.getPart(argIndex);
			}
			catch (Exception ex)
			{
				// eat exception.  A null part denotes that nothing should be changed
			}
			if (part != null)
			{
				String contents = (String)part.getContent();
                                
				String updatedString = XMLString.convertXMLtoString(contents);
                
				// The indexed part is edited in place, so it keeps its position and content ID.
				// Only its content and type change.
				part.setContent(updatedString, "text/plain");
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
	  * Not supported for this enrichment; always throws.
	  * @param argContext Encapsulates the document to enrich and Enrichment service call.
	  *        Note: This method does have have access to the current state information.
	  * @throws EnrichmentServiceException Always thrown, as this operation is not valid.
	  */
	protected void enrichWholeMessagePart(InvocationContext argContext)
		throws EnrichmentServiceException
	{
		try
		{    				
			// This is thrown inside the try, so the catch below rethrows it unchanged.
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
		// enrich only dispatches to the named or indexed path, which matches this false.
		return false;
	}
}
