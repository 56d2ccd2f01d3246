package com.bradetec.sts.enrichment.internal.enrichments;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * A set of enrichments run against one invocation context, either all in order or until one
 * applies.
 */
public interface Enrichments {
	// Determines whether to execute all, only one, or unknown number
	public void enrich(InvocationContext argContext) throws EnrichmentServiceException;
}
