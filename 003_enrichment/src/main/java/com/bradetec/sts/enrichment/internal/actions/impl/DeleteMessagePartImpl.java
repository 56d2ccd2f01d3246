/*
 * Removes a single part from the next incoming envelope's message, by index from partID or by name
 * from partName. enrich makes that choice, and each hook checks that the part exists before
 * removing it, so a missing name or a null part is a no-op. Hook failures are wrapped in
 * EnrichmentServiceException. The whole-message form always throws.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class DeleteMessagePartImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="deleteMessagePart";
    public static final String DESCRIPTION="Delete a message part based on the index of the part or the name";

    /**
     * Constructor
     */
    public DeleteMessagePartImpl()
    {
        super(NAME,DESCRIPTION);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        try
        {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage(); 
                                   
            // A name that does not exist is skipped silently rather than treated as an error.
            if (mesg.doesPartExist(argPartName))
            {
                mesg.removePart(argPartName);                 
            }
        }
        catch(Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
            {
                throw (EnrichmentServiceException) e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
    {
        try
        {
        	
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();                        
            // A null part is skipped. Whatever getPart throws for an index out of range is wrapped
            // below.
            XQPart partToBeDeleted = mesg.getPart(argIndex);
            if (partToBeDeleted != null)
            { 
                   // The part is removed by the same index that was checked. For example, partID
                   // "1" removes the part that getPart(1) returned.
                   mesg.removePart(argIndex);
            }           
        }
        
        catch(Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
            {
                throw (EnrichmentServiceException) e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    /**
     * There is no try here, so a NumberFormatException from a partID such as "abc" reaches the
     * caller unwrapped, while hook failures arrive as EnrichmentServiceException.
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        String partIDParam = getParameter("partID");

        // A non-blank partID takes precedence; partName is read only otherwise and may be null.
        if ((partIDParam != null) && (partIDParam.length() != 0))
        {
            // non-null, non-blank, so do the indexed part enrich
            int partID = Integer.parseInt(partIDParam);
            enrichPartIndex(argContext, partID);

        }
        else
        {
            // blank, or null, so do the named part enrich
            String partName = getParameter("partName");
            enrichNamedPart(argContext, partName);
        }
    }
    
    /**
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
    {
        // Deleting requires a target, so the whole-message form is rejected.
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

    /**
     * Indexed and named targets are supported, matching the two hooks; whole-message use is not.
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
