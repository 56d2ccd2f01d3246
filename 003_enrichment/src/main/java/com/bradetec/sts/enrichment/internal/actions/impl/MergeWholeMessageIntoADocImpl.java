/*
 * Turns the incoming message into one XML text and appends it as a new text/xml part, named by the
 * TargetPartName value. enrich checks the target name first, then asks the invocation context for
 * the incoming content as XML and adds the result to the message of the next incoming envelope.
 * The named and indexed hooks work differently: they cut the message down to a single part. The
 * whole-message hook always throws, and any exception that is not an EnrichmentServiceException is
 * wrapped in one.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * Merges all the message parts together into a single XML document that is
 * added to the message as a new part.
 */
public class MergeWholeMessageIntoADocImpl extends BaseEnrichmentTypeImpl
{

    /**
     * Key of the only parameter that enrich reads; its value becomes the content ID of the added
     * part.
     */
    public static final String TARGET_NAME_PARAM = "TargetPartName";
    public static final String NAME = "mergeParts";
    public static final String DESCRIPTION = "Merge all the message parts together to form a single document";
    
    /**
     * Constructor for MergeWholeMessageIntoADocImpl.
     */
    public MergeWholeMessageIntoADocImpl()
    {
        super(NAME, DESCRIPTION);
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrich(com.bradetec.sts.baseService.InvocationContext)
     */
    public void enrich(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        try
        {
            //Get the TargetPartNameParam
            String targetPartName = getParameter(TARGET_NAME_PARAM);
            // An empty name is treated like a missing one, and the check runs before the XML is
            // built, so nothing is added when it fails.
            if (targetPartName == null || targetPartName.length() == 0)
            {
                throw new EnrichmentServiceException("The parameter "+ TARGET_NAME_PARAM 
                + " must be specified");
            }
            // The XML is produced before the new part exists, so the added part is not contained
            // in its own merged content.
            String docAsXML = argContext.getIncomingAsXML(null);
            
            // The content ID and the content are set before addPart, so the part is complete when
            // it joins the message.
            XQMessage message = argContext.getNextIncoming().getMessage();
            XQPart targetPart = message.createPart();
            targetPart.setContentId(targetPartName);
            targetPart.setContent(docAsXML, "text/xml");
            message.addPart(targetPart);
            
        }
        catch(Exception e)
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

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichNamedPart(com.bradetec.sts.baseService.InvocationContext, java.lang.String)
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        try
        {
            // The named part is fetched before removeAllParts; if these two calls were swapped,
            // there would be nothing left to add back. Afterwards the message holds only that
            // part.
            XQMessage message = argContext.getNextIncoming().getMessage();
            XQPart part = message.getPart(argPartName);
            message.removeAllParts();
            message.addPart(part);
            
        }
        catch(Exception e)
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

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichPartIndex(com.bradetec.sts.baseService.InvocationContext, int)
     */
    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        try
        {
            // Keeps only the part at argIndex; it is read before all parts are removed, then put
            // back as the only part, at index 0.
            XQMessage message = argContext.getNextIncoming().getMessage();
            XQPart remainingPart = message.getPart(argIndex);
            message.removeAllParts();
            // For example, a message with parts A, B and C and an argIndex of 1 is left holding
            // only B.
            message.addPartAt(remainingPart, 0);
            
        }
        catch(Exception e)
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

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(com.bradetec.sts.baseService.InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        try
        {
            // This hook refuses whole-message use; enrich handles the whole message instead.
            throw new EnrichmentServiceException("Not a valid operation");
        }
        catch(Exception e)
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

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnIndexedPart()
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException
    {
        // Named and indexed parts are reported as supported and the whole message as not, which
        // matches the hooks above that do work.
        return true;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnNamedPart()
     */
    public boolean worksOnNamedPart() throws EnrichmentServiceException
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnWholeMessage()
     */
    public boolean worksOnWholeMessage() throws EnrichmentServiceException
    {
        return false;
    }

    /**
     * Returns the same constant that was handed to the base constructor.
     */
    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }

}
