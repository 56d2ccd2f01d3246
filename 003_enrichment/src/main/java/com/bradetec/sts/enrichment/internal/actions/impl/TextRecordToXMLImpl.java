/*
 * Loads a file's text through the invocation context and stores it as a text/plain part of the
 * next incoming message. The part replaces the one at a given index or the one with a given
 * content id. enrich reads the file first, then takes the index route when partID is non-empty and
 * the name route otherwise, passing the contents to the three-argument overloads. The two-argument
 * hooks only throw. Errors that are not EnrichmentServiceException are wrapped in one.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class TextRecordToXMLImpl extends BaseEnrichmentTypeImpl {

	public static final String NAME = "textRecordToXML";
	public static final String DESCRIPTION = "Convert a text record into a record format";
	public static final String SONIC_FS_FILENAME_PARAMETER = "sonicFSFile";
	
	public TextRecordToXMLImpl()
	{
		super(NAME, DESCRIPTION);
	}
	
	
	
	protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The method is not implemented");
		
	}
	
	protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The method is not implemented");
		
	}
	
	
	
	/**
	 * An existing part with this name is removed before the new one is added, so the message ends
	 * with a single part under that content id. If no such part exists, the new part is simply
	 * added.
	 */
	protected void enrichNamedPart(InvocationContext argContext, String argPartName, String argContents) throws EnrichmentServiceException
	{
		try
		{
			XQEnvelope env = argContext.getNextIncoming();
			XQMessage mesg = env.getMessage();
	
			if( mesg.doesPartExist(argPartName) )
			{
				mesg.removePart(argPartName);
			}
	
			XQPart newPart = mesg.createPart(argContents, "text/plain");
			newPart.setContentId(argPartName);
				
			mesg.addPart(newPart);			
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
	
	protected void enrichPartIndex(InvocationContext argContext, int argIndex, String argContents) throws EnrichmentServiceException 
	{
		try
		{
			XQEnvelope env = argContext.getNextIncoming();
			XQMessage mesg = env.getMessage();
			
			// A failing lookup of the index is ignored, so a missing part at that position does
			// not stop the new part from being inserted.
			try
			{
				XQPart partToBeDeleted = mesg.getPart(argIndex);
				
				if(partToBeDeleted != null)
				{
					mesg.removePart(argIndex);
				}
			}
			catch(Exception e)
			{
				//assume exception thrown due to part not existing
			}	
			
			XQPart newPart = mesg.createPart(argContents, "text/plain");
			mesg.addPartAt(newPart, argIndex);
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
	

	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException
	{
		try
		{
			String partIDParam = getParameter("partID");
			String filename = getParameter(SONIC_FS_FILENAME_PARAMETER);
			
			// The file is read before the part route is chosen, so a failed read stops before the
			// message is changed.
			String fileContents = argContext.getFileFromDS(filename);
			
			if( (partIDParam != null)  && (partIDParam.length() != 0) )
			{
				// A non-numeric partID throws NumberFormatException here, which the catch wraps.
				int partID = Integer.parseInt(partIDParam);
				
				enrichPartIndex(argContext, partID, fileContents);
			}
			else
			{
				String partName = getParameter("partName");
				enrichNamedPart(argContext, partName, fileContents);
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
	
	protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The message part index or name to be deleted must be specified");	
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
