/*
 * Builds an ordered list of enrichment actions from a configuration and applies them to a message
 * context in that order. It can also serialise every action into a single XML stream. The
 * constructor creates one action per config entry through the factory, and both enrich and toXML
 * walk that same list by index. In every method, any failure that is not already an
 * EnrichmentServiceException is wrapped in one, so callers see only that exception type.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentType;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypeFactory;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypes;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

import java.util.ArrayList;

/**
 * Represents a collection of enrichment types to be performed
 * on the incoming message in STS.
 */
public class EnrichmentTypesImpl implements EnrichmentTypes {

    /**
     * The list order matches the config order, because entries are read by index from 0 to size-1.
     * If any entry fails to build, the constructor throws, so no partly filled instance is
     * returned. A config with size 0 gives an empty list, so enrich changes nothing.
     */
    public EnrichmentTypesImpl( EnrichmentConfig argConfig )
        throws EnrichmentServiceException {
        
        try {       
            
            for ( int i = 0; i < argConfig.size(); i++ ) {
                EnrichmentTypeConfig currentConfig = argConfig.getConfig( i );
                EnrichmentType currentEnrichment = EnrichmentTypeFactory.create( currentConfig );
                enrichments_.add( currentEnrichment );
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
     * Apply all enrichments to the message.
     * @param argContext the container of all information needed to enrich the message
     * @throws EnrichmentServiceException if the enrichment fails.
     */     
    public void enrich( 
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
        
        try {     
            // The actions share one context, so each one sees the changes made by the ones before
            // it. The first exception stops the loop, and changes already made to the message stay
            // in place.
            for ( int i = 0; i < getNumberEnrichments(); i++ ) {
                EnrichmentType enrichmentType = getEnrichment( i );   
                enrichmentType.enrich( argContext );  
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
     * Return the XML representation of all enrichments
     * @return an XMLOutputStream representing all the enrichments to be performed on this message
     * @throws EnrichmentServiceException
     */
     public XMLOutputStream toXML() throws EnrichmentServiceException {
        try {       
                   
            XMLOutputStream returnValue = XMLOutputStreamFactory.create();
            
            for ( int i = 0; i < getNumberEnrichments(); i++ ) {
                // Every action writes into the same stream, so the XML fragments come out in list
                // order.
                getEnrichment( i ).toXML( returnValue );        
            }
            
            return returnValue;
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }
    }
    
        
    private int getNumberEnrichments() 
        throws EnrichmentServiceException {

        return enrichments_.size();
    }
    
    private EnrichmentType getEnrichment( int argIndex ) 
        throws EnrichmentServiceException  {

        // The cast is needed because the list is a raw ArrayList.
        EnrichmentType returnValue = (EnrichmentType)enrichments_.get( argIndex );
        return returnValue;
    }
    
    /**
     * The field is initialised before the constructor body runs, so it is ready for the adds in
     * the constructor loop even though it is declared last.
     */
    private ArrayList enrichments_ = new ArrayList();
}
