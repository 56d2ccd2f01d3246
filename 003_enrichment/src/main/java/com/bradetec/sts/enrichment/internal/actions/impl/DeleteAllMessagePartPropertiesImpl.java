/*
 * Removes every property from the header of one message part, chosen by name or by index, and
 * leaves the part's content as it is. Both hooks take the message from the context's next incoming
 * envelope and call removeAll on the part's header. The class has no enrich of its own, so the
 * inherited one is used. The whole-message form throws.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * Deletes all the properties from a message part
 */
public class DeleteAllMessagePartPropertiesImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="deleteAllMessagePartProperties";
    public static final String DESCRIPTION="Deletes all the properties defined in the message part";

    /**
     * Constructor
     */
    public DeleteAllMessagePartPropertiesImpl()
    {
        super(NAME,DESCRIPTION);
    }

    /**
     * If no part has this name, nothing happens; any failure from the message API is wrapped in
     * EnrichmentServiceException.
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        try
        {
            XQMessage mesg = argContext.getNextIncoming().getMessage();  

            if (mesg.doesPartExist(argPartName))
            {                                  
                XQPart part = mesg.getPart(argPartName); 
                
                part.getHeader().removeAll();                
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
            XQMessage mesg = argContext.getNextIncoming().getMessage();  

            // A null part is skipped without error. Whatever getPart throws for an index out of
            // range is wrapped below.
            XQPart part = mesg.getPart(argIndex);
            
            if (part != null)
            {            
                // Only this part's header is cleared; the message's own headers and the other
                // parts are not touched.
                part.getHeader().removeAll();                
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
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
    {
        // The error names the action so a misconfigured whole-message use can be traced back to
        // it.
        throw new EnrichmentServiceException("The enrichment "+NAME+ " cannot be used on the whole message ");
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
     * Named and indexed targets are supported, matching the two hooks that do real work.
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
