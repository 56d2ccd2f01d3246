package com.bradetec.sts.enrichment.config;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * The enrichments of one configuration document, in document order.
 */
public interface EnrichmentsConfig {

	boolean isSequential() throws EnrichmentServiceException;

	int size() throws EnrichmentServiceException;

	/**
	 * Enrichments are indexed in the same order as in the configuration document.
	 */
	EnrichmentConfig getConfig( int argIndex ) throws EnrichmentServiceException;

}
