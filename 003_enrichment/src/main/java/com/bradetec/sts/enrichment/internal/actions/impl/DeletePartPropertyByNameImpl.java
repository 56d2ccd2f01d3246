package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * Implementation class for deleting properties from a message part
 */
public class DeletePartPropertyByNameImpl extends BaseEnrichmentTypeImpl {
  
    public final static String NAME = "deletePartPropertyByName";
    public final static String DESCRIPTION = "Delete a property of a message part by its name";
    public static final String PROPERTY_NAME = "propertyName";

    public DeletePartPropertyByNameImpl() {
        super( NAME, DESCRIPTION );
    }

    
    /**
     * Remove the configured property from the header of the named part in
     * the XQMessage message.
     * @param argContext the container for all enrichment actions
     * @param argPartName the name of the part from which the property is removed
     */
    protected void enrichNamedPart( 
        InvocationContext argContext,
        String argPartName ) 
        throws EnrichmentServiceException {
        
        try {   
            XQEnvelope env = argContext.getNextIncoming();     
            XQMessage message = env.getMessage();
            // A part name that does not exist is ignored silently, with no error.
            if ( message.doesPartExist( argPartName ) ) {
                XQPart part = message.getPart( argPartName );

                // The property name is read per call; a missing name is passed straight to the
                // header's remove.
                String propertyName = getParameter( PROPERTY_NAME );
                 part.getHeader().remove(propertyName);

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
     * Remove the configured property from the header of the given part in
     * the XQMessage message.
     * @param argContext the container for all enrichment actions
     * @param argIndex the index of the part from which the property is removed
     */
    protected void enrichPartIndex( 
        InvocationContext argContext,
        int argIndex ) 
        throws EnrichmentServiceException {
        
        try {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage message = env.getMessage();
            XQPart part = message.getPart( argIndex );

            // An index that returns no part is skipped.
            if ( part != null ) {
    
                String propertyName = getParameter( PROPERTY_NAME );
                part.getHeader().remove(propertyName);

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
     * Not applicable to this enrichment type, so an exception is thrown.
     */
    protected void enrichWholeMessagePart( 
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
        
        // Thrown unconditionally, although worksOnWholeMessage reports false, so callers should
        // not route here.
        throw new EnrichmentServiceException( "The enrichment " + NAME + " cannot be used on the whole message " );      
    }
    
    
    /**
     * The name of the enrichment type as displayed in the UI.
     */
    public String getName() throws EnrichmentServiceException {
        return NAME;
    }
 
    /**
     * Get the description of the enrichment
     */
    public String getDescription() throws EnrichmentServiceException {
        return DESCRIPTION;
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

}
