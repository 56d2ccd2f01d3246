/*
 * Empties the next incoming envelope's message by calling removeAllParts. enrich is overridden to
 * do this directly, so the three part hooks are empty and are never needed. init adds nothing to
 * the base init. The works-on flags report only the whole message.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;

/**
 * Deletes all parts from the message
 */
public class DeleteAllPartsImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="deleteAllParts";
    public static final String DESCRIPTION="Delete all parts of the message";

    /**
     * Constructor
     */
    public DeleteAllPartsImpl()
    {
        super(NAME,DESCRIPTION);
    }

    /**
     * This and the other two hooks do nothing, so a caller that dispatches to them leaves the
     * message unchanged.
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        // not used
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
    {
    	// not used
    }
    
    /**
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
    {
    	// not used
    }

    /**
     * This only delegates to the base init; the action reads no parameters of its own.
     */
    public void init(EnrichmentTypeConfig argConfig) throws EnrichmentServiceException
    {
        super.init(argConfig);
    }

    /**
     * gets the message from context, removes all parts from the message
     * @param argContext
     * @exception EnrichmentServiceException
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            // All parts are removed in one call. Any exception from this chain, such as a missing
            // envelope or message, is wrapped in EnrichmentServiceException.
            argContext.getNextIncoming().getMessage().removeAllParts(); 
        }
        catch (Exception e)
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
     * Only whole-message use is supported, since no part is selected.
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException
    {
        return false;
    }

    public boolean worksOnNamedPart() throws EnrichmentServiceException
    {
        return false;
    }

    public boolean worksOnWholeMessage() throws EnrichmentServiceException
    {
        return true;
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
