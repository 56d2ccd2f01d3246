package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * This class sets the part property named by the propertyName parameter to the attribute value
 * 
 */
public class SetPartPropertyByAttributeImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME = "setPartPropertyByAttribute";
    public static final String DESCRIPTION = "Set a property of a message part to the value of an attribute";
    public static final String PROPERTY_NAME= "propertyName";         
    public static final String ATTRIBUTE_NAME = "attributeName";
        
    public SetPartPropertyByAttributeImpl()
    {
        super(NAME, DESCRIPTION);
    }
        
    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        try
        {                                    
        	// The attribute value may be null when the context holds no such attribute, and it is
        	// written to the header as it stands.
        	String attributeName = getParameter(ATTRIBUTE_NAME);
        	String attributeValue = argContext.getAttributeValue(attributeName);
        	
            // get the current message
            XQEnvelope incoming = argContext.getNextIncoming();
            XQMessage message = incoming.getMessage();
            
            // if the part below to this message, set its propertyName property to the attribute value
            if (message.doesPartExist(argPartName))
            {
            	XQPart part = message.getPart(argPartName);
            	// The part is read from the message, not from the context, so the header change is
            	// applied to the message's own copy of the part. replacePart then stores it back
            	// under the same name.
            	part.getHeader().setValue (getParameter(PROPERTY_NAME), attributeValue);
            	message.replacePart(part, argPartName);  
            }   
        }
        catch (Exception e)
        {
            // Any failure other than an EnrichmentServiceException, such as a null attribute
            // value, is wrapped so callers see a single exception type.
            if (e instanceof EnrichmentServiceException)
           		throw (EnrichmentServiceException)e ;
            else
                throw new EnrichmentServiceException (e);
        }

    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {      
        try
        {            
        	// get the attribute name parameter and look up its value in the context
        	String attributeName = getParameter(ATTRIBUTE_NAME);
        	String attributeValue = argContext.getAttributeValue(attributeName);
        	
            // get the current message
            XQEnvelope incoming = argContext.getNextIncoming();
            XQMessage message = incoming.getMessage();
            
            // if the part below to this message, set its propertyName property to the attribute value
            XQPart part = message.getPart(argIndex);
            
            // An index with no part is skipped without error. Only a non-null part gets the header
            // and is written back at the same index.
            if (part != null)
            {
                part.getHeader().setValue (getParameter(PROPERTY_NAME), attributeValue);
                message.replacePart(part, argIndex);
            }
        }
        catch (Exception e)
        {
            if (e instanceof EnrichmentServiceException)
                throw (EnrichmentServiceException)e ;
            else
                throw new EnrichmentServiceException (e);
        }
    }

    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        // This action always fails for whole-message use, which matches worksOnWholeMessage
        // returning false.
        throw new EnrichmentServiceException("The enrichment " + NAME + " cannot be used on the whole message ");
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
