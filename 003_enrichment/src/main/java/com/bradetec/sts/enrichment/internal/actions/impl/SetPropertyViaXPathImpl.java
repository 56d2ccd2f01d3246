package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQMessage;

/**
 * This class will takes an XPath expression and evaluates it using an XML document specified
 * by the part Name parameter.  This XPath will be evaluated and the results are placed 
 * into a property to be used later.  
 * 
 */
public class SetPropertyViaXPathImpl extends BaseEnrichmentTypeImpl
{

    public static final String PROPERTY_NAME = "PropertyName";
    public static final String PROPERTY_TYPE = "PropertyType";
    
    // the name of the enrichment action
    public static final String NAME        = "setPropertyViaXPath";
    // the description of the enrichment action
    public static final String DESCRIPTION = "Set or create a message property via an XPath statement";

    public SetPropertyViaXPathImpl()
    {
        super(NAME, DESCRIPTION);
    }

    // the property is set on the message regardless of the part
    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
        throws EnrichmentServiceException
    {
        enrichMessage( argContext);
    }

    // the property is set on the message regardless of the part
    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
        throws EnrichmentServiceException
    {
        enrichMessage( argContext );
    }

    // the property is set on the message regardless of the part
    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        enrichMessage( argContext );
    }

    /**
     * The property always goes on the message, whatever part the action targets. The XPath source
     * is chosen by partID or partName, not by the target part.
     */
    private void enrichMessage(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        try 
        {
            // You only need one of the two parts defined (i.e., partID, partName)
            String XPathString = getParameter( "XPath" );
            String partIDParam = getParameter( "partID" );
            String partName = getParameter( "partName" );
            String propertyName = getParameter( PROPERTY_NAME );
            
            String result = null;
            
            // Execute the xpath expression against an xml document defined by partID
            // or partName
            //
            if ( partIDParam != null && partIDParam.length() > 0 )
            {
                // partID must be a decimal integer string; for example, "1" gives index 1.
                int partID = Integer.parseInt( partIDParam );
                result = argContext.executeXPathString( XPathString, partID );
            }
            else if ( partName != null && partName.length() > 0 )
            {
                result = argContext.executeXPathString( XPathString, partName );            
            }
            else
            {
                throw new EnrichmentServiceException( "Either the part name or id must be specified" );
            }

            // Set the new property to be the result of the XPath Execution
            boolean isCorrelationID = false ;
            XQMessage currentMessage = argContext.getNextIncoming().getMessage();
            
            // A null PropertyName throws here, and the exception is wrapped below.
            if ( propertyName.compareTo( "JMSCorrelationID" ) == 0 )
            {
                isCorrelationID = true ;
                currentMessage.setCorrelationId( result );
            }
            else
            {
                // remove the property if it already exists
                if ( currentMessage.containsHeader( propertyName ) )
                    currentMessage.removeHeader( propertyName );
            }
                
            // Create the header as a string
            if ( isCorrelationID == false )
                currentMessage.setStringHeader( propertyName, result );
            
        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException ) 
            {
                throw (EnrichmentServiceException) e;
            }
            throw new EnrichmentServiceException(e);
        }
    }

    /**
     * Return the name of the method
     */
    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    /**
     * Return the description of the method
     */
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
        // This returns false even though enrichWholeMessagePart does set the property.
        return false;
    }
    
}
