/*
 * Sets one message-level property from the value stored under a named attribute in the invocation
 * context, falling back to an optional default. enrich reads PropertyName, PropertyType,
 * AttributeName and the optional DefaultValue into fields, then calls the base enrich. Every part
 * hook delegates to setProperty, which resolves the value and writes it. A property name of
 * JMSCorrelationID sets the correlation id; any other name replaces an existing header through
 * createProperty.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;

/**
 * This class is the class to add a header to a message
 * 
 */
public class SetPropertyViaAttributeImpl extends BaseEnrichmentTypeImpl
{

    /**
     * These fields are filled by enrich and read by setProperty, so they carry state between the
     * two calls on one instance.
     */
    private String propertyName_;
    private String propertyType_;
    private String attributeName_;
    private String defaultValue_;

    public static final String NAME = "setPropertyByAttribute";
    public static final String DESCRIPTION = "Sets a message property to a known value via using the base class's attribute value";

    private static final String PROPERTY_NAME = "PropertyName";
    private static final String PROPERTY_TYPE = "PropertyType";
    private static final String ATTRIBUTE_NAME = "AttributeName";
    private static final String DEFAULT_VALUE = "DefaultValue";

    public SetPropertyViaAttributeImpl()
    {
        super(NAME, DESCRIPTION);
    }

    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        propertyName_ = getParameter(PROPERTY_NAME);
        propertyType_ = getParameter(PROPERTY_TYPE);
        attributeName_ = getParameter(ATTRIBUTE_NAME);

        // This parameter is optional.
        defaultValue_ = null;
        // defaultValue_ is reset to null on each call, so a default from an earlier run never
        // carries into a run without DefaultValue.
        if (isParameterDefined(DEFAULT_VALUE))
        {
            defaultValue_ = getParameter(DEFAULT_VALUE);
        }

        super.enrich(argContext);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        setProperty(argContext);
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        setProperty(argContext);
    }

    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        setProperty(argContext);
    }

    private void setProperty(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            validatePropertyType(propertyType_);

            XQEnvelope envelope = argContext.getNextIncoming();
            XQMessage msg = envelope.getMessage();

            // Get the property from the current context with the specified
            // attribute name. If its not found, then use the default value if
            // available.
            String attrValue = (String) argContext.getAttribute(attributeName_);
            // If the attribute holds "ORD-1", the property gets "ORD-1". A null attribute with
            // DefaultValue "NONE" gives "NONE", and a null attribute with no default throws. An
            // attribute that is not a String fails at the cast above with ClassCastException,
            // which is wrapped below.
            if (attrValue == null)
            {
                if (defaultValue_ != null)
                {
                    attrValue = defaultValue_;
                }
                else
                {
                    throw new EnrichmentServiceException("The value for attribute "
                        + attributeName_
                        + " has not been found, and no default value has been set");
                }
            }

            // At this point we should have a non-null value for the property.
            boolean isCorrelationID = false;
            // This is an exact, case-sensitive match. The correlation id takes the value and no
            // header is created.
            if (propertyName_.compareTo("JMSCorrelationID") == 0)
            {
                isCorrelationID = true;
                msg.setCorrelationId(attrValue);
            }
            else
            {
                // Any existing header of that name is removed before createProperty adds it with
                // the requested type.
                if (msg.containsHeader(propertyName_))
                {
                    msg.removeHeader(propertyName_);
                }
            }

            if (isCorrelationID == false)
            {
                createProperty(msg, propertyType_, propertyName_, attrValue);
            }

        }
        catch (Exception e)
        {
            // Errors such as the missing-value exception pass through as they are. Others, such as
            // a null propertyName_ reaching compareTo, are wrapped.
            if (e instanceof EnrichmentServiceException)
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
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

    /**
     * Return the description of the action
     */
    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }

    /**
     * Return the name of the action
     */
    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

}
