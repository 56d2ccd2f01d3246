/*
 * Builds the set of enrichments from its configuration as a BaseEnrichmentsImpl, which in turn
 * creates each single enrichment through EnrichmentFactory.
 */
package com.bradetec.sts.enrichment.internal.enrichments;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentsConfig;
import com.bradetec.sts.enrichment.internal.enrichments.impl.BaseEnrichmentsImpl;

public class EnrichmentsFactory {

	// Creates the enrichment subsystem specified in the argument context request	
	public static Enrichments create(EnrichmentsConfig argConfig) throws EnrichmentServiceException {
		try {
			Enrichments returnValue = new BaseEnrichmentsImpl(argConfig);
			return returnValue;
		}
		catch(Exception e) {
			// Construction failures reach the caller as EnrichmentServiceException: existing ones
			// are rethrown as they are and any other exception is wrapped.
			if(e instanceof EnrichmentServiceException) {
				throw (EnrichmentServiceException)e;
			}
			else {
				throw new EnrichmentServiceException(e);
			}
		}
	}

}
