package com.bradetec.sts.enrichment.config;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * One enrichment: an optional condition and its enrichment types, in document order.
 */
public interface EnrichmentConfig {

	/**
	 * A condition is optional, so check this before calling getCondition().
	 */
	boolean isConditionDefined() throws EnrichmentServiceException;

	String getCondition() throws EnrichmentServiceException;

	int size() throws EnrichmentServiceException;

	EnrichmentTypeConfig getConfig( int argIndex ) throws EnrichmentServiceException;

}
