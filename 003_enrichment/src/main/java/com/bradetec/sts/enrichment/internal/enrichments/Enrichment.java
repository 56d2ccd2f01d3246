package com.bradetec.sts.enrichment.internal.enrichments;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * Each enrichment applies its actions to the context and reports whether they were applied.
 */
public interface Enrichment {
	//Determines whether the action should be executed
        public boolean enrich(InvocationContext argContext) throws EnrichmentServiceException;
}
