/*
 * Evaluates the configured XPath over message content and stores the resulting string as an
 * attribute on the invocation context. The three hooks differ only in what they query: a named
 * part, the part at an index, or the whole message. Each picks the matching executeXPathString
 * overload. Any exception that is not an EnrichmentServiceException is wrapped in one.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * Sets a context attribute to the result of an XPath executed on the
 * current document.
 */
public class SetAttributeViaXPathImpl extends BaseEnrichmentTypeImpl
{
    /**
     * NAME and DESCRIPTION go to the base constructor and are also returned by getName and
     * getDescription.
     */
    public static final String NAME = "setAttributeViaXPath";
    public static final String DESCRIPTION = "Sets a temporary attribute via an XPath executed on the current " +
            "document";
    /**
     * Key for the attribute name; the XPath itself is read under the literal key "XPath".
     */
    public static final String ATTRIBUTE_NAME = "attributeName";
    
    /**
     * Constructor for SetAttributeViaXPathImpl.
     */
    public SetAttributeViaXPathImpl()
    {
        super(NAME, DESCRIPTION);
    }


    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
    throws EnrichmentServiceException
    {
        try
        {
            // Parameters are read again on every call rather than cached, so each call uses the
            // current configuration.
            String XPathString = getParameter("XPath");
            String attributeName = getParameter(ATTRIBUTE_NAME);
            
            //Grab the value from the current XML document
            String result = argContext.executeXPathString(XPathString, argPartName);
            // Only the named hook prints to standard output: the attribute name, the value, and
            // the value read back after setting it.
            System.out.println("Setting attribute "+attributeName);
            System.out.println("To the value      "+result);
            
            
            //Set the attribute in the current context
            argContext.setAttribute(attributeName, result);
            System.out.println("The value of "+attributeName+" = "+argContext.getAttribute(attributeName));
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

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
    throws EnrichmentServiceException
    {
        try
        {
            // Same steps as the named hook, but it queries the part at argIndex and prints
            // nothing.
            String XPathString = getParameter("XPath");
            String attributeName = getParameter(ATTRIBUTE_NAME);
            
            //Grab the value from the current XML document
            String result = argContext.executeXPathString(XPathString, argIndex);
            
            
            //Set the attribute in the current context
            argContext.setAttribute(attributeName, result);
            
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

    protected void enrichWholeMessagePart(InvocationContext argContext)
    throws EnrichmentServiceException
    {
        try
        {
            // Same steps again, using the overload that takes no part selector, so the XPath runs
            // over the whole message.
            String XPathString = getParameter("XPath");
            String attributeName = getParameter(ATTRIBUTE_NAME);
            
            //Grab the value from the current XML document
            String result = argContext.executeXPathString(XPathString);
            
            //Set the attribute in the current context
            argContext.setAttribute(attributeName, result);
            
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
    

    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }

    public String getName() throws EnrichmentServiceException
    {
        return NAME;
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
        // All three flags are true, which matches the three hooks, each of which performs the
        // query.
        return true;
    }

}
