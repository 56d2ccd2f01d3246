/*
 * Holds the root Enrichments element: the sequential flag and one EnrichmentConfigImpl per
 * Enrichment child, built eagerly so that a failing child fails the whole constructor. Callers
 * read the flag and walk the children through size and getConfig.
 */
package com.bradetec.sts.enrichment.config.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.config.EnrichmentsConfig;
import com.bradetec.sts.esb.services.enrichment.config.xml.v1.Enrichments;

import java.util.ArrayList;

/**
 * Eagerly builds one config per Enrichment element and keeps them in document order.
 */
public class EnrichmentsConfigImpl implements EnrichmentsConfig {

	public EnrichmentsConfigImpl( Enrichments argEnrichments ) throws EnrichmentServiceException {

		try {

			// sequential defaults to true in the schema when the attribute is absent
			this.sequential_ = argEnrichments.getSequential();

			for ( int i = 0; i < argEnrichments.getEnrichmentCount(); i++ ) {

				this.enrichments_.add( new EnrichmentConfigImpl( argEnrichments.getEnrichment( i ) ) );
			}

		} catch ( Exception e ) {

			// Service exceptions from the nested configs pass through as they are; anything else
			// is wrapped once.
			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}
	}

	public boolean isSequential() throws EnrichmentServiceException {
		return this.sequential_;
	}

	public int size() throws EnrichmentServiceException {
		return this.enrichments_.size();
	}

	public EnrichmentConfig getConfig( int argIndex ) throws EnrichmentServiceException {

		// argIndex must be within 0 to size() - 1, else ArrayList throws
		// IndexOutOfBoundsException.
		EnrichmentConfig returnValue = ( EnrichmentConfig ) this.enrichments_.get( argIndex );

		return returnValue;
	}

	private boolean sequential_ = true;

	private ArrayList enrichments_ = new ArrayList();
}
