/*
 * Builds one Enrichment from its configuration, always as a BaseEnrichmentImpl.
 */
package com.bradetec.sts.enrichment.internal.enrichments;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.internal.enrichments.impl.BaseEnrichmentImpl;

public class EnrichmentFactory {

	// Creates the enrichment specified in the argument configuration
	public static Enrichment create(EnrichmentConfig argConfig) throws EnrichmentServiceException {
		try {
			Enrichment returnValue = new BaseEnrichmentImpl(argConfig);
			return returnValue;
		}
		catch(Exception e) {
			// Service exceptions from the constructor pass through unchanged and any other
			// exception is wrapped, so callers only ever see EnrichmentServiceException.
			if(e instanceof EnrichmentServiceException) {
				throw (EnrichmentServiceException)e;
			}
			else {
				throw new EnrichmentServiceException(e);
			}
		}
	}

}
