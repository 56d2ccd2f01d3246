package com.bradetec.sts.enrichment.config.definitions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * One enrichment definition: the enrichment type name and the class that implements it.
 */
public interface EnrichmentDefinitionConfig {

	String getName() throws EnrichmentServiceException;

	/**
	 * Named by string so the definitions document alone decides which class implements each type.
	 */
	String getClassName() throws EnrichmentServiceException;

}
