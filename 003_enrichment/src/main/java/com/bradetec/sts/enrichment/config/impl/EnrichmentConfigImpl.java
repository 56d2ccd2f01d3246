/*
 * Holds one Enrichment element: an optional condition string and the list of its enrichment types.
 * The constructor copies both from the XML binding, wrapping each EnrichmentType in an
 * EnrichmentTypeConfigImpl in document order, and the getters only read those fields.
 */
package com.bradetec.sts.enrichment.config.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.esb.services.enrichment.config.xml.v1.Enrichment;
import com.bradetec.sts.java.utils.OSString;

import java.util.ArrayList;

/**
 * Copies the condition and builds one config per EnrichmentType element, in document order.
 */
public class EnrichmentConfigImpl implements EnrichmentConfig {

	public EnrichmentConfigImpl( Enrichment argEnrichment ) throws EnrichmentServiceException {

		try {

			// condition_ stays null unless OSString.isValid accepts the text, and
			// isConditionDefined reports exactly that null check.
			if ( OSString.isValid( argEnrichment.getCondition() ) )
				this.condition_ = argEnrichment.getCondition();

			for ( int i = 0; i < argEnrichment.getEnrichmentTypeCount(); i++ ) {

				this.types_.add( new EnrichmentTypeConfigImpl( argEnrichment.getEnrichmentType( i ) ) );
			}

		} catch ( Exception e ) {

			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}
	}

	public boolean isConditionDefined() throws EnrichmentServiceException {
		return this.condition_ != null;
	}

	public String getCondition() throws EnrichmentServiceException {
		return this.condition_;
	}

	public int size() throws EnrichmentServiceException {
		return this.types_.size();
	}

	public EnrichmentTypeConfig getConfig( int argIndex ) throws EnrichmentServiceException {

		// Valid indexes run from 0 to size() - 1; others make ArrayList throw
		// IndexOutOfBoundsException, not the service exception.
		EnrichmentTypeConfig returnValue = ( EnrichmentTypeConfig ) this.types_.get( argIndex );

		return returnValue;
	}

	private String condition_;

	private ArrayList types_ = new ArrayList();
}
