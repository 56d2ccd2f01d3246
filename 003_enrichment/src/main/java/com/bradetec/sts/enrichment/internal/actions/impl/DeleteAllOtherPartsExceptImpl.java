/*
 * Reduces the next incoming message to a single part, chosen by partID or by partName. enrich
 * records the selector with setPartID or setPartName and then calls the matching hook. Each hook
 * fetches the part to keep before calling removeAllParts, then adds that part back, so it ends up
 * as the only part. The whole-message form always throws.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * Deletes all parts but the one specified from a message
 */
public class DeleteAllOtherPartsExceptImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="deleteAllPartsExcept";
    public static final String DESCRIPTION="Delete all but the named parts except those specified";

    /**
     * Constructor
     */
    public DeleteAllOtherPartsExceptImpl()
    {
        super(NAME,DESCRIPTION);
    }
    
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
           // A non-blank partID wins; partName is read only when partID is null or empty.
           String partIDParam = getParameter("partID");           

            if ((partIDParam != null) && (partIDParam.length() != 0))
            {
                // non-null, non-blank, so do the indexed part enrich
                setPartID(partIDParam);
                // setPartID runs before parsing, so a value such as "x" is recorded and then fails
                // with NumberFormatException, which is wrapped below.
                int partID = Integer.parseInt(partIDParam);                
                enrichPartIndex(argContext, partID);
            }
            else
            {
                // blank, or null, so do the named part enrich
                String partName = getParameter("partName");
                // partName may be null here and is passed on unchanged.
                setPartName(partName);
                enrichNamedPart(argContext, partName);
            } 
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

    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        try
        {
            XQEnvelope env = argContext.getNextIncoming();
            // There is no doesPartExist check here; whatever getPart returns for argPartName is
            // added back after the message is emptied.
            XQMessage mesg = env.getMessage();  
            
            //Get the part to keep
            XQPart part = mesg.getPart(argPartName);
            
            //Remove all parts
            mesg.removeAllParts();
            
            //Add back the kept part
            mesg.addPart(part);      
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
        
            // The reference must be taken before removeAllParts, since it is the only thing that
            // survives. Example: parts [A,B,C] with index 2 leave just [C].
            XQPart remainingPart = mesg.getPart(argIndex);
            mesg.removeAllParts();
            mesg.addPart(remainingPart);         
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
    	// The exception is thrown inside its own try; the catch just rethrows it unchanged.
    	try
        {
           throw new EnrichmentServiceException("Not a valid operation");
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

    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException
     {
         return DESCRIPTION;
     }

    /**
     * Named and indexed targets are supported; the whole message is not.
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
