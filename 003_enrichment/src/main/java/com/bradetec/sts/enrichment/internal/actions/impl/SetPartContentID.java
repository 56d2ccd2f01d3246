/*
 * Changes the content id of one message part, chosen by name or by index, to the value of the
 * targetContentID parameter. enrich reads partID and routes to enrichNamedPart when it is empty or
 * missing, and otherwise parses it and calls enrichPartIndex. Each path fetches the part from the
 * invocation context, sets the id on it and writes it back into the message with replacePart.
 * Whole-message use always throws.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class SetPartContentID extends BaseEnrichmentTypeImpl 
{


	
	public final static String TARGET_ID_PARAM = "targetContentID";
	
	public final static String NAME = "setPartContentID";
	public final static String DESCRIPTION = "Sets the content id of a part";
	
	
	public SetPartContentID() 
	{
		super(NAME, DESCRIPTION);

	}
	

	public void enrich(InvocationContext argContext) throws EnrichmentServiceException 
	{
		try
		{
			// partID takes priority over partName; a non-numeric partID fails in parseInt and is
			// wrapped.
			String partIDParam = getParameter("partID");
			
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

			XQMessage message = argContext.getNextIncoming().getMessage();
			
			// The target id is checked for null and for zero length before the part is looked at,
			// so a bad parameter fails even when the part is absent.
			String targetContentID = this.getParameter(TARGET_ID_PARAM);
			
			if(targetContentID == null)
				throw new EnrichmentServiceException("The target part name canot be null");
			if(targetContentID.length() == 0)
				throw new EnrichmentServiceException("The target part name cannot be zero length");
				
			
			// A name that does not exist in the message is skipped without error; otherwise the
			// part is read from the context, updated, and put back under the same name.
			if(message.doesPartExist(argPartName))
			{
				XQPart part = argContext.getPart(argPartName);
				part.setContentId(targetContentID);
				message.replacePart(part, argPartName);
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
			XQPart part = null;
			
			// Validation sits outside the inner try so that its exceptions still reach the caller.
			String targetContentID = this.getParameter(TARGET_ID_PARAM);
			
			if(targetContentID == null)
				throw new EnrichmentServiceException("The target part name canot be null");
			if(targetContentID.length() == 0)
				throw new EnrichmentServiceException("The target part name cannot be zero length");			
			
			//	A missing or unreplaceable part is silently ignored
			try
			{
				part = argContext.getPart(argIndex);
				part.setContentId(targetContentID);
				argContext.getNextIncoming().getMessage().replacePart(part, argIndex);
			}
			catch(Exception e2){}

			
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
			// Thrown inside the try only to pass through the catch below, which rethrows it
			// unchanged.
			throw new EnrichmentServiceException("Not a valid operation");

		}
		catch(Exception e)
		{
			if(e instanceof EnrichmentServiceException)
				throw (EnrichmentServiceException)e;
			
			throw new EnrichmentServiceException(e);
		}
	}


	/**
	 * Indexed and named parts are supported; the whole message is not.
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
