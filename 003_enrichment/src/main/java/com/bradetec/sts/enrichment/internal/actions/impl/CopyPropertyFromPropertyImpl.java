package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;

/**
 * Despite the name, enrich only clears or removes the property named by SourcePropertyName; the
 * target name is read but not used.
 */
public class CopyPropertyFromPropertyImpl extends BaseEnrichmentTypeImpl
{
    /** Name of the source property */
    private String sourcePropertyName_;
    /** Name of the target property */
    private String targetPropertyName_;

    private static final String NAME = "copyPropertyFromProperty";
    private static final String DESCRIPTION = "";
    private static final String SOURCE_PROPERTY_NAME_PARAM = "SourcePropertyName";
    private static final String TARGET_PROPERTY_NAME_PARAM = "TargetPropertyName";

    /**
     * Constructor
     */
    public CopyPropertyFromPropertyImpl(String argName, String argDescription)
    {
        super(NAME,DESCRIPTION);
    }

    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            sourcePropertyName_=getParameter(SOURCE_PROPERTY_NAME_PARAM);
            targetPropertyName_=getParameter(TARGET_PROPERTY_NAME_PARAM);

            // This reads the first incoming envelope, unlike the part enrichments, which take the
            // next one.
            XQEnvelope env = argContext.getFirstIncoming();
            if (env.getMessage()!=null)
            {
                // The null check comes before compareTo, which would otherwise throw on a null
                // name.
                if (sourcePropertyName_==null)
                {
                    throw new EnrichmentServiceException("Cannot delete a null property");
                }

                // JMSCorrelationID is not a header entry here, so it is blanked through
                // setCorrelationId instead of being removed.
                if ( sourcePropertyName_.compareTo("JMSCorrelationID") == 0)
                {
                    env.getMessage().setCorrelationId("");
                }
                else if (env.getMessage().containsHeader(sourcePropertyName_))
                {
                    // Removal happens only if the header exists, so a missing property is silently
                    // ignored.
                    env.getMessage().removeHeader(sourcePropertyName_);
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
