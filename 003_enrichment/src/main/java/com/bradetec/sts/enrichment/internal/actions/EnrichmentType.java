package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.xmlstream.XMLOutputStream;

/**
 * This interface is implemented by each enrichment Type defined
 * in a Enrichment activity. Enrichment Types are activities
 * applied on messages coming restreamed through a Enrichment Service
 */
public interface EnrichmentType {
	
	/** 
	 * This method is called immediately after a new EnrichmentType
	 * is instantiated. It allows the EnrichmentType to read thr parameters
	 * defined in the PSC file.  
	 * @param argConfig A Configuration object describing the EnrichmentType read from the PSC.
	 * @throws EnrichmentServiceException If the configuration object has invalid data. 
	 */
	public void init( EnrichmentTypeConfig argConfig ) throws EnrichmentServiceException;
	
	
	/**
	 * This method is called at runtime ( i.e. the delployement of the enrichment service)
	 * when a message which has not been enriched previously is required to which the 
	 * enrichment activity be applied.
	 * @param argContext A context which represents the current incoming message being
	 * processed by a operation of an enrichment service.
	 * @throws EnrichmentServiceException If invalid data is supplied by the context. 
	 */
	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException;
	
	/** 
	 * This method outputs the state of the enrichment type as an Xml subdocument
	 * @param argStream Interface used to podw=uce the Xml representation.
	 */
	public void toXML( XMLOutputStream argStream ) throws EnrichmentServiceException;
}
