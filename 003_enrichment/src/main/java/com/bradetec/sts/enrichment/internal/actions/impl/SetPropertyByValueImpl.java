/*
 * Sets one message-level property to a constant taken from the PropertyName, PropertyValue and
 * PropertyType parameters, whichever part selection is in use. enrich reads the three parameters
 * into fields and then calls the base enrich. All three part hooks funnel into setProperty, which
 * reads those fields. A name of JMSCorrelationID sets the message correlation id instead of a
 * header.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;

public class SetPropertyByValueImpl extends BaseEnrichmentTypeImpl
{
    /**
     * These fields hold per-call state filled by enrich. setProperty reads them, so the hooks
     * depend on enrich having run first on the same instance.
     */
    private  String     propertyName_         ;
    private  String     propertyValue_        ;
    private  String     propertyType_         ; 
    
    public static final String NAME               = "setPropertyByValue";
    public static final String DESCRIPTION        = "Sets a message property to a known value";
    private static final String PROPERTY_NAME     = "PropertyName";
    private static final String PROPERTY_VALUE    = "PropertyValue";
    private static final String PROPERTY_TYPE     = "PropertyType";

     /**
      * Constructor 
     */
    public SetPropertyByValueImpl()
    {
        super(NAME, DESCRIPTION);
    }
    
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        // read the parameters before delegating to the base enrichment
        propertyName_  = getParameter( PROPERTY_NAME  ) ;
        propertyValue_ = getParameter( PROPERTY_VALUE ) ;
        propertyType_  = getParameter( PROPERTY_TYPE  ) ;
        super.enrich( argContext );
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName) 
		throws EnrichmentServiceException
    {
        setProperty(argContext) ;
        
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex) 
    throws EnrichmentServiceException
    {
        setProperty(argContext) ;
        
    }
    
    protected void enrichWholeMessagePart(InvocationContext argContext) 
    throws EnrichmentServiceException
    {
        setProperty(argContext) ;
        
    }

    private void setProperty(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            // validatePropertyType runs before the message is read, so if it throws, no header has
            // been removed yet.
            validatePropertyType( propertyType_ ) ;
            XQEnvelope envelope = argContext.getNextIncoming();
            XQMessage msg = envelope.getMessage();
            boolean isCorrelationID = false ;
            // The match is exact and case-sensitive. "JMSCorrelationID" sets the correlation id
            // and creates no header, while "jmsCorrelationID" goes down the header path.
            if (propertyName_.compareTo( "JMSCorrelationID" ) == 0 )
            {
                isCorrelationID = true ;
                msg.setCorrelationId( propertyValue_ );
            }
            else
            {
                // Any existing header of that name is removed first, so the old value is dropped
                // before createProperty adds the new one with the requested type.
                if ( msg.containsHeader( propertyName_) )
                    msg.removeHeader( propertyName_);
            }
            if ( isCorrelationID == false )
                createProperty(msg, propertyType_, propertyName_, propertyValue_);   
        }
        catch (Exception e)
        {
            // A null property name fails in compareTo with a NullPointerException, which is
            // wrapped here.
            if ( e instanceof EnrichmentServiceException )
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
     * Return the name of the action
     */
    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    
    /**
     * Return the description of the action
     */
    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }


}
