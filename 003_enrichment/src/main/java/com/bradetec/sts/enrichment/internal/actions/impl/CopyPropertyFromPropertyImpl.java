/*
 * Copies the value of one header of the first incoming envelope's message into another header.
 * JMSCorrelationID is handled through the message's correlation id, whether it is the source or
 * the target. enrich reads both names from parameters into instance fields on every call, so the
 * fields hold the names from the latest call. The part-level hooks are empty and all three
 * works-on flags return false, so enrich is the only path that does anything.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;

/**
 * Copies the value of the property named by SourcePropertyName into the property named by
 * TargetPropertyName.
 */
public class CopyPropertyFromPropertyImpl extends BaseEnrichmentTypeImpl
{
    /** Name of the source property */
    private String sourcePropertyName_;
    /** Name of the target property */
    private String targetPropertyName_;

    private static final String NAME = "copyPropertyFromProperty";
    private static final String DESCRIPTION = "Copy the value of a message property into another property";
    /**
     * Parameter keys whose values name the source and target properties, for example
     * SourcePropertyName=orderId.
     */
    private static final String SOURCE_PROPERTY_NAME_PARAM = "SourcePropertyName";
    private static final String TARGET_PROPERTY_NAME_PARAM = "TargetPropertyName";

    /**
     * Constructor
     */
    public CopyPropertyFromPropertyImpl()
    {
        super(NAME,DESCRIPTION);
    }

    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            // These fields are overwritten on each call, so one instance used by concurrent calls
            // shares them.
            sourcePropertyName_=getParameter(SOURCE_PROPERTY_NAME_PARAM);
            targetPropertyName_=getParameter(TARGET_PROPERTY_NAME_PARAM);

            // This uses getFirstIncoming, whereas the part actions in this package use
            // getNextIncoming.
            XQEnvelope env = argContext.getFirstIncoming();
            // With no message, the call does nothing, and null property names are not reported.
            if (env.getMessage()!=null)
            {
                // This check runs only when a message exists.
                if (sourcePropertyName_==null || targetPropertyName_==null)
                {
                    throw new EnrichmentServiceException("Cannot copy a null property");
                }

                // JMSCorrelationID is not a header entry here, so it is read and set through
                // the correlation id.
                String value = null;
                // compareTo returning 0 means an exact, case-sensitive match, so
                // "jmscorrelationid" is treated as an ordinary header name.
                if ( sourcePropertyName_.compareTo("JMSCorrelationID") == 0)
                {
                    value = env.getMessage().getCorrelationId();
                }
                else if (env.getMessage().containsHeader(sourcePropertyName_))
                {
                    // A missing source property is silently ignored.
                    value = env.getMessage().getHeaderValue(sourcePropertyName_).toString();
                }
                // A null value leaves the target untouched. Example: with source JMSCorrelationID
                // and target orderRef, the correlation id is written to the string header
                // orderRef; with a missing source header, nothing is written.
                if (value != null && targetPropertyName_.compareTo("JMSCorrelationID") == 0)
                {
                    env.getMessage().setCorrelationId(value);
                }
                else if (value != null)
                {
                    // The source value was turned into a String with toString, so the target is
                    // always written as a string header whatever the source type was.
                    env.getMessage().setStringHeader(targetPropertyName_, value);
                }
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
    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichNamedPart(com.bradetec.sts.baseService.InvocationContext, java.lang.String)
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        //Not used
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichPartIndex(com.bradetec.sts.baseService.InvocationContext, int)
     */
    protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
    {
        //Not used
    }
    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(com.bradetec.sts.baseService.InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
    {
        //Not used
    }

    /**
     * All three flags are false because the copy works on message headers, not on parts.
     */
    public boolean worksOnWholeMessage() throws EnrichmentServiceException
    {
        return false;
    }

    public boolean worksOnNamedPart() throws EnrichmentServiceException
    {
        return false;
    }

    public boolean worksOnIndexedPart() throws EnrichmentServiceException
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
