/*
 * Sets one header value on a message part. Both the header name and its value come from the
 * action's propertyName and propertyValue parameters. For a named part, the code checks that the
 * part exists in the current incoming message, updates its header and writes it back with
 * replacePart. For an indexed part, it fetches the part through the invocation context and updates
 * it if it is not null. Whole-message use is rejected with an EnrichmentServiceException, and
 * every other failure is wrapped in that type.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * This class is the class to add a (name/value) combination to a part's headers.
 * 
 */
public class SetPartPropertyByConstantImpl extends BaseEnrichmentTypeImpl
{

    /**
     * NAME and DESCRIPTION are passed to the base constructor and are also returned by getName and
     * getDescription. PROPERTY_NAME and PROPERTY_VALUE are the parameter keys read on each call.
     */
    public static final String NAME = "setPartPropertyByConstant";
    public static final String DESCRIPTION = "Set the value of a property on a part via a constant value";
    public static final String PROPERTY_NAME = "propertyName";
    public static final String PROPERTY_VALUE = "propertyValue";

    public SetPartPropertyByConstantImpl()
    {

        super(NAME, DESCRIPTION);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        try
        {
            // The named-part path prints its progress, including the header name and value, to
            // standard output on every call.
            System.out.println("Enriching named part " + argPartName);
            // get the header name and value from the parameters
            String key = getParameter(PROPERTY_NAME);
            System.out.println("Setting property " + key);
            String value = getParameter(PROPERTY_VALUE);
            System.out.println("Setting property value to " + value);

            // get the current message
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            // if the part below to this message, add the headers
            if (mesg.doesPartExist(argPartName))
            {
                // The existence check uses the message, but the part itself comes from the context
                // by the same name. An unknown name leaves everything unchanged and raises no
                // error.
                XQPart part = argContext.getPart(argPartName);
                XQHeader partHeader = part.getHeader();
                partHeader.setValue(key, value);
                mesg.replacePart(part, argPartName);

            }

        }
        catch (Exception e)
        {
            // Checked enrichment errors pass through unchanged. Anything else, such as a runtime
            // failure inside a getter, is wrapped so callers see one exception type.
            if (e instanceof EnrichmentServiceException)
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }

    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        try
        {

            // get the header name and value from the parameters
            String key = getParameter(PROPERTY_NAME);
            String value = getParameter(PROPERTY_VALUE);

            // get the current message
            XQEnvelope env = argContext.getNextIncoming();
            env.getMessage();

            // if the part below to this message, add the headers
            XQPart part = argContext.getPart(argIndex);

            // If the context yields no part for this index, nothing is set and no error is raised.
            if (part != null)
            {
                XQHeader partHeader = part.getHeader();
                partHeader.setValue(key, value);
            }
        }
        catch (Exception e)
        {
            if (e instanceof EnrichmentServiceException)
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
    }

    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        // Whole-message use always fails here, which matches worksOnWholeMessage returning false.
        throw new EnrichmentServiceException("The enrichment " + NAME
            + " cannot be used on the whole message ");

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
