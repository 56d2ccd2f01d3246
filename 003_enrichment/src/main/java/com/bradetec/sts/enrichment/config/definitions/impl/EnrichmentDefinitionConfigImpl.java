/*
 * Holds one enrichment definition as two strings read once from the XML binding in the
 * constructor; later changes to that binding are not seen by the getters.
 */
package com.bradetec.sts.enrichment.config.definitions.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfig;
import com.bradetec.sts.esb.services.enrichment.definitions.xml.v1.EnrichmentDefinition;

/**
 * Copies the name and the class name of an EnrichmentDefinition element.
 */
public class EnrichmentDefinitionConfigImpl implements EnrichmentDefinitionConfig {

	public EnrichmentDefinitionConfigImpl( EnrichmentDefinition argDefinition ) throws EnrichmentServiceException {

		this.name_ = argDefinition.getName();
		this.className_ = argDefinition.getClassName();
	}

	public String getName() throws EnrichmentServiceException {
		return this.name_;
	}

	public String getClassName() throws EnrichmentServiceException {
		return this.className_;
	}

	private String name_;

	private String className_;
}
