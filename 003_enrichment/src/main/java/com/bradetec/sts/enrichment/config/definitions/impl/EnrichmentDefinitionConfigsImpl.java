/*
 * Wraps the unmarshalled definitions document as an indexed list: the constructor walks the
 * EnrichmentDefinition elements from 0 to their count and wraps each in an
 * EnrichmentDefinitionConfigImpl, and size and get then read only that list.
 */
package com.bradetec.sts.enrichment.config.definitions.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfig;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigs;
import com.bradetec.sts.esb.services.enrichment.definitions.xml.v1.EnrichmentDefinitions;

import java.util.ArrayList;

/**
 * Eagerly builds one config per EnrichmentDefinition element and keeps them in document order.
 */
public class EnrichmentDefinitionConfigsImpl implements EnrichmentDefinitionConfigs {

	public EnrichmentDefinitionConfigsImpl( EnrichmentDefinitions argDefinitions ) throws EnrichmentServiceException {

		try {

			for ( int i = 0; i < argDefinitions.getEnrichmentDefinitionCount(); i++ ) {

				this.definitions_.add( new EnrichmentDefinitionConfigImpl( argDefinitions.getEnrichmentDefinition( i ) ) );
			}

		} catch ( Exception e ) {

			// Rethrown unchanged so a service exception is not wrapped twice; any other exception
			// becomes the cause of a new one.
			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}
	}

	public int size() throws EnrichmentServiceException {
		return this.definitions_.size();
	}

	public EnrichmentDefinitionConfig get( int argIndex ) throws EnrichmentServiceException {

		// The index must lie in 0 to size() - 1; otherwise ArrayList throws
		// IndexOutOfBoundsException, which is not converted to the service exception.
		EnrichmentDefinitionConfig returnValue = ( EnrichmentDefinitionConfig ) this.definitions_.get( argIndex );

		return returnValue;
	}

	private ArrayList definitions_ = new ArrayList();
}
