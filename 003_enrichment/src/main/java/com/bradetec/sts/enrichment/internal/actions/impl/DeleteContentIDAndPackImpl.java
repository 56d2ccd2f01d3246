/*
 * Keeps only the named part of the next incoming message, rebuilt as a fresh part at index 0 that
 * has the old content and content type but no content id. enrich chooses between index and name in
 * the same way as the other actions, but the index hook always throws, so only partName selection
 * succeeds. enrich has no try block, so a NumberFormatException from a bad partID reaches the
 * caller unwrapped.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class DeleteContentIDAndPackImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="deleteContentIDAndPack";
    public static final String DESCRIPTION="Keep only the named message part, packed as the first part without its content id";

    /**
     * Constructor
     */
    public DeleteContentIDAndPackImpl()
    {
        super(NAME,DESCRIPTION);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        try
        {
        	XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();           
            
            // If no part has this name, the message is left as it is.
            if (mesg.doesPartExist(argPartName))
            {
            	// The part is fetched before removeAllParts because its content and type are
            	// needed afterwards.
            	XQPart remainingPartItem = mesg.getPart(argPartName);
                mesg.removeAllParts();
                // A fresh part is used and no content id is set on it. Example: parts [a,b,c] with
                // name b become one part at index 0 with b's content and no id.
                XQPart newPart = mesg.createPart();
                newPart.setContent(remainingPartItem.getContent(),remainingPartItem.getContentType());              
                                
                // The message is empty at this point, so inserting at 0 makes this the only part.
                mesg.addPartAt(newPart,0);                                                  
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
            // This always throws; the catch rethrows it unchanged.
            throw new EnrichmentServiceException("This method is not used");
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
     * Exceptions from the hooks are already EnrichmentServiceException; only a parse failure can
     * escape as another type.
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
    
            String partIDParam = getParameter("partID");

            // A non-blank partID leads to the index hook, which fails, so partName is used only
            // when partID is null or empty.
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
        // Without a part name there is nothing to keep, so whole-message use is rejected.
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
