package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.xmlstream.XMLOutputStream;

/** A interface that implements a set of enrichment types.
 */
public interface EnrichmentTypes {
	
	/** Enriches the incoming from the invocation context parameter
	 * by applying the various enrichment activites to it.
	 * @param argContext The context which represents the incoming method to be
	 * processed by a service.
	 */
	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException;
	
	/** The types of enrichment activities implemented by the object 
	 * which is implementing are output as an Xml subtree.
	 * @return The stream holding the created subdocument
	 */
	public XMLOutputStream toXML( ) throws EnrichmentServiceException;

}
