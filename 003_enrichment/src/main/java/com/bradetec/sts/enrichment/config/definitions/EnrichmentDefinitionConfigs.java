package com.bradetec.sts.enrichment.config.definitions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * The enrichment definitions of one definitions document, in document order.
 */
public interface EnrichmentDefinitionConfigs {

	int size() throws EnrichmentServiceException;

	/**
	 * The index runs from 0 to size() - 1, in document order.
	 */
	EnrichmentDefinitionConfig get( int argIndex ) throws EnrichmentServiceException;

}
