/*
 * Holds an ordered set of single enrichments built from configuration and applies them to an
 * invocation. The constructor creates one Enrichment per config entry, keeping config order. In
 * sequential mode, the default, enrich tries every enrichment in turn, each deciding by its own
 * condition. Otherwise it stops at the first one that reports it ran.
 */
package com.bradetec.sts.enrichment.internal.enrichments.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.config.EnrichmentsConfig;
import com.bradetec.sts.enrichment.internal.enrichments.Enrichment;
import com.bradetec.sts.enrichment.internal.enrichments.EnrichmentFactory;
import com.bradetec.sts.enrichment.internal.enrichments.Enrichments;

import java.util.ArrayList;

public class BaseEnrichmentsImpl implements Enrichments {

	public BaseEnrichmentsImpl(EnrichmentsConfig argConfig) throws EnrichmentServiceException {
		try {
			isSequential_ = argConfig.isSequential();
			// An empty configuration leaves the list empty, and enrich then does nothing.
			for(int i = 0;i < argConfig.size();i++) {
				EnrichmentConfig currentConfig = argConfig.getConfig(i);
				Enrichment enrichment = EnrichmentFactory.create(currentConfig);
				enrichments_.add(enrichment);
			}
		}
		catch(Exception e) {
			if(e instanceof EnrichmentServiceException) {
				throw (EnrichmentServiceException)e;
			}
			else {
				throw new EnrichmentServiceException(e);
			}
		}
	}

	public void enrich(InvocationContext argContext) throws EnrichmentServiceException {
		try {
			boolean isEnriched = false;
			for(int i = 0;i < length();i++) {
				Enrichment currentEnrichment = getEnrichment(i);
				isEnriched = currentEnrichment.enrich(argContext);	
				// A distinct set stops after the first enrichment that was applied
				if(isEnriched && isDistinct()) {
					// Pushing i past the end ends the loop; with three non-sequential enrichments
					// where the first condition fails and the second holds, the third is never
					// tried.
					i = length() + 1;
				}
			}
		}
		catch(Exception e) {
			if(e instanceof EnrichmentServiceException) {
				throw (EnrichmentServiceException)e;
			}
			else {
				throw new EnrichmentServiceException(e);
			}
		}
	}

	private Enrichment getEnrichment(int argIndex) throws EnrichmentServiceException {
		Enrichment returnValue = (Enrichment)enrichments_.get(argIndex);
		return returnValue;
	}

	private int length() throws EnrichmentServiceException {
		return enrichments_.size();
	}

	private boolean isSequential() throws EnrichmentServiceException {
		return isSequential_;
	}

	private boolean isDistinct() throws EnrichmentServiceException {
		boolean returnValue = false;
		// Distinct is simply the opposite of sequential.
		if(!isSequential_) {
			returnValue = true;
		}	
		return returnValue;
	}

	private boolean isSequential_ = true;
	private ArrayList enrichments_ = new ArrayList();
}
