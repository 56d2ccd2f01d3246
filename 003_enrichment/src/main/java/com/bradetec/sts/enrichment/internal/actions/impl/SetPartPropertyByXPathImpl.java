/*
 * Sets one header on a message part to the string result of an XPath expression. The expression
 * comes from the XPath parameter and is evaluated through the invocation context. It runs against
 * the part named by sourcePartID, else the part at sourcePartIndex, else with the one-argument
 * form. The target part is then chosen by name or by index, its header is updated and the part is
 * written back into the current incoming message. Whole-message use is rejected, and every other
 * failure surfaces as an EnrichmentServiceException.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * This class is the class to set a property on a part based on the result
 * of an XPath expression evaluated against this or another part.
 * 
 */
public class SetPartPropertyByXPathImpl extends BaseEnrichmentTypeImpl
{

    public static final String NAME = "setPartPropertyByXPath";
    public static final String DESCRIPTION = "Set the property on a part by XPath to the specified or other part";
    public static final String PROPERTY_NAME = "propertyName";
    public static final String XPATH = "XPath";
    /**
     * The two source parameters are alternatives. When both are defined, sourcePartID wins and
     * sourcePartIndex is never read.
     */
    public static final String SOURCE_PART_ID = "sourcePartID";
    public static final String SOURCE_PART_INDEX = "sourcePartIndex";

    public SetPartPropertyByXPathImpl()
    {

        super(NAME, DESCRIPTION);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        try
        {
            // get the xpath and header name from the parameters
            String xpath = getParameter(XPATH);
            String key = getParameter(PROPERTY_NAME);

            // Every branch below assigns value. The XPath is evaluated before the message is
            // fetched, so an evaluation failure leaves the target part unchanged.
            String value = null;
            if (isParameterDefined(SOURCE_PART_ID))
            {
                // Execute the xpath
                value = argContext.executeXPathString(xpath, getParameter(SOURCE_PART_ID));
            }
            else if (isParameterDefined(SOURCE_PART_INDEX))
            {
                // A non-numeric sourcePartIndex such as "two" raises NumberFormatException here,
                // and the catch below wraps it.
                int index = Integer.parseInt(getParameter(SOURCE_PART_INDEX));
                value = argContext.executeXPathString(xpath, index);
            }
            else
            {
                value = argContext.executeXPathString(xpath);
            }

            // get the current message
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            // if the part below to this message, add the headers
            if (mesg.doesPartExist(argPartName))
            {
                // Existence is checked on the message, but the part is fetched through the
                // context. A name that is not in the message is a silent no-op.
                XQPart part = argContext.getPart(argPartName);
                XQHeader partHeader = part.getHeader();
                partHeader.setValue(key, value);
                mesg.replacePart(part, argPartName);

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

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        try
        {

            // get the xpath and header name from the parameters
            String xpath = getParameter(XPATH);
            String key = getParameter(PROPERTY_NAME);
            String value = null;

            // Get the property value using parameters of SOURCE_PART_ID or
            // SOURCE_PART_INDEX.
            if (isParameterDefined(SOURCE_PART_ID))
            {
                // Execute the xpath
                value = argContext.executeXPathString(xpath, getParameter(SOURCE_PART_ID));
            }
            else if (isParameterDefined(SOURCE_PART_INDEX))
            {
                int index = Integer.parseInt(getParameter(SOURCE_PART_INDEX));
                value = argContext.executeXPathString(xpath, index);
            }
            else
            {
                value = argContext.executeXPathString(xpath);
            }

            // get the current message
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            // Get the part based on the incoming argIndext (i.e., where this is
            // applied to).
            XQPart part = mesg.getPart(argIndex);

            // Unlike the named path, the indexed part is read straight from the message. A null
            // part means nothing is set and no error is raised.
            if (part != null)
            {
                XQHeader partHeader = part.getHeader();
                partHeader.setValue(key, value);
                // The changed part is passed back to the message at the same index it was read
                // from.
                mesg.replacePart(part, argIndex);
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
        // Whole-message use always throws, which is consistent with worksOnWholeMessage returning
        // false.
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
