/*
 * Builds one XML document from chosen parts of the incoming message and appends it to that message
 * as a new part. enrich reads four parameters and splits the comma-separated part names and part
 * indexes into arrays. It passes them, with the root tag, to the invocation context's
 * mergeMessageParts, which returns the merged XML text. That text is stored as a text/xml part
 * whose content ID is the TargetPartName value. The three per-part hooks always throw, so enrich
 * is the only method here that changes the message, and any exception that is not an
 * EnrichmentServiceException is wrapped in one.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

import java.util.StringTokenizer;

/**
 * Merges the specified message parts into a single XML document that is
 * added to the message as a new part.
 */
public class MergeMessagePartsImpl extends BaseEnrichmentTypeImpl
{

    /**
     * Keys passed to getParameter. TargetPartName is required. PartNames and PartIDs may be
     * absent, and then they yield empty arrays. RootTag is passed on exactly as read, even when it
     * is null.
     */
    public static final String TARGET_NAME_PARAM = "TargetPartName";
    public static final String PART_NAMES_PARAM = "PartNames";
    public static final String PART_IDS_PARAM = "PartIDs";
    public static final String ROOT_TAG_PARAM = "RootTag";
    /**
     * NAME and DESCRIPTION are given to the base constructor and are also returned by getName and
     * getDescription.
     */
    public static final String NAME = "mergeMessageParts";
    public static final String DESCRIPTION = "Merge the specified message parts into a single XML document";
    
    /**
     * Constructor for MergeMessagePartsImpl.
     */
    public MergeMessagePartsImpl()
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
            // A missing name and an empty name are both rejected before anything else is read or
            // the message is touched, so a failed call leaves the message unchanged.
            if (targetPartName == null || targetPartName.length() == 0)
            {
                throw new EnrichmentServiceException("The parameter "+ TARGET_NAME_PARAM 
                + " must be specified");
            }
            
            //Get the part names, multiple parts need to be comma delimited
            String partNames = getParameter(PART_NAMES_PARAM);
            //Get the part IDs, multiple parts need to be comma delimited
            String partIndexes = getParameter(PART_IDS_PARAM);
            //Get the root tag of the merged document
            String rootTag = getParameter(ROOT_TAG_PARAM);
            
            // Both arrays are non-null by the time mergeMessageParts is called, because an absent
            // parameter becomes a zero-length array.
            String[] partNamesArray = null;
            int[] partIndexArray = null;
            if (partNames != null)
            {
                // StringTokenizer skips empty tokens, so "a,,b" gives the two names "a" and "b",
                // and countTokens sizes the array exactly. Only the comma is a delimiter, so "a,
                // b" gives "a" and " b" with its leading space kept.
                StringTokenizer tokenString = new StringTokenizer(partNames, ",");
                partNamesArray = new String[tokenString.countTokens()];
                int index = 0;
                while(tokenString.hasMoreTokens())
                {
                    partNamesArray[index] = tokenString.nextToken();
                    index++;
                }
            }
            else
            {
                partNamesArray = new String[0];
            }
            
            if (partIndexes != null)
            {
                StringTokenizer tokenString = new StringTokenizer(partIndexes, ",");
                partIndexArray = new int[tokenString.countTokens()];
                int index = 0;
                while(tokenString.hasMoreTokens())
                {
                    // Tokens are parsed without trimming. "0,2" gives {0, 2}, but "0, 2" makes
                    // parseInt throw NumberFormatException, which the catch below wraps in
                    // EnrichmentServiceException.
                    partIndexArray[index] = Integer.parseInt(tokenString.nextToken());
                    index++;
                }
            }
            else
            {
                partIndexArray = new int[0];
            }
            
            // The merge runs before the target part is created, so if it fails the message gets no
            // new part.
            String docAsXML = argContext.mergeMessageParts(rootTag, partNamesArray, partIndexArray);
            XQMessage message = argContext.getNextIncoming().getMessage();
            // The new part is built on the message of the next incoming envelope and appended to
            // it; this method removes none of the source parts.
            XQPart targetPart = message.createPart();
            targetPart.setContentId(targetPartName);
            targetPart.setContent(docAsXML, "text/xml");
            message.addPart(targetPart);
            
        }
        catch(Exception e)
        {
            // An EnrichmentServiceException is rethrown as it is, so it is not wrapped a second
            // time; every other exception, such as a parse failure, is wrapped.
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
            // Merging is done only through enrich; called for a single named part, this hook
            // always fails.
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
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichPartIndex(com.bradetec.sts.baseService.InvocationContext, int)
     */
    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        try
        {
            // Fails in the same way for a part chosen by index.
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
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(com.bradetec.sts.baseService.InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        try
        {
            // Fails in the same way for the whole message.
            throw new EnrichmentServiceException("Not a valid operation");        }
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

    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }

}
