package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.xq.XQEnvelope;

/**
 * Implementation class for deleting a property from the message.
 */
public class DeletePropertyImpl extends BaseEnrichmentTypeImpl {
    private String propertyName_;

    public final static String NAME = "deleteProperty";
    public final static String DESCRIPTION = "Delete a property of any type from the message";
    
    public DeletePropertyImpl() {
        super( NAME, DESCRIPTION );
    }
    
    public void init( EnrichmentTypeConfig argConfig ) throws EnrichmentServiceException {
        // The name is read before super.init, so it reflects parameters already present;
        // deleteProperty reads it again on each call.
        this.propertyName_ = getParameter( PROPERTY_NAME_PARAM );
        super.init( argConfig );
    }
    
    /** 
     * Delete the property of the message if the name matches a property name.
     * @param argContext the container of all enrichment information
     * @throws EnrichmentServiceException if the enrichment fails.
     */
    protected void enrichNamedPart( 
        InvocationContext argContext,
        String argPartName ) 
        throws EnrichmentServiceException {
        
        // All three entry points ignore the part and act on message-level headers only.
        deleteProperty( argContext );
    }
    
    /**
     * Delete the property of the message if the name matches a property name.
     * @param argContext the container of all enrichment information
     * @param argIndex the index of the part
     * @throws EnrichmentServiceException if the enrichment fails.
     */
    protected void enrichPartIndex( 
        InvocationContext argContext,
        int argIndex ) 
        throws EnrichmentServiceException {
        
        deleteProperty( argContext );
    }
    
    /**
     * Delete the property of the message if the name matches a property name.
     * @param argContext the container of all enrichment information
     * @throws EnrichmentServiceException if the enrichment fails.
     */
    protected void enrichWholeMessagePart( 
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
        
        deleteProperty( argContext );
    }
    
    private void deleteProperty( 
        InvocationContext argContext ) 
       throws EnrichmentServiceException {
               
        try {  
            propertyName_ = getParameter( PROPERTY_NAME_PARAM );
            // This uses the first incoming envelope, while the other types use getNextIncoming.
            XQEnvelope env = argContext.getFirstIncoming();
            // A message that is null is a no-op; the null-name check applies only when a message
            // exists.
            if(env.getMessage() != null){   
                if ( propertyName_ == null) {
                    throw new EnrichmentServiceException( "Cannot delete a null property" );
                }

                // the correlation ID is cleared to an empty string instead of being removed as a header
                if ( propertyName_.compareTo("JMSCorrelationID") ==0 )
					env.getMessage().setCorrelationId("");
                else{
			        // An absent header is skipped, so deleting a missing property is not an error.
			        if ( env.getMessage().containsHeader( propertyName_ ) ) {
		                env.getMessage().removeHeader( propertyName_ );
			        }
                }
            }
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }
    }
        
    /**
     * The name of the enrichment type as displayed in the UI.
     */
    public String getName() throws EnrichmentServiceException {
        return DeletePropertyImpl.NAME;
    }
    
    /**
     * The description of the enrichment
     */
    public String getDescription() throws EnrichmentServiceException {
        return DeletePropertyImpl.DESCRIPTION;
    }

    public boolean worksOnIndexedPart()
        throws EnrichmentServiceException {
        return true;
    }

    public boolean worksOnNamedPart() 
        throws EnrichmentServiceException {
        return true;
    }

    public boolean worksOnWholeMessage() 
        throws EnrichmentServiceException {
        return false;
    }
    
    /**
     * This is an instance field despite the constant-style name, and it holds the parameter key
     * "PropertyName".
     */
    private String PROPERTY_NAME_PARAM = "PropertyName";
}
