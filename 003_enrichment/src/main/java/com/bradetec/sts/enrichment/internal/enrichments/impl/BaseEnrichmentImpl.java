/*
 * Runs one configured group of enrichment types against an invocation, guarded by an optional
 * condition. The constructor reads the condition, if the configuration defines one, and builds the
 * EnrichmentTypes from the same configuration. enrich then evaluates the condition as an XPath
 * predicate on the context and hands the context to those types only when the condition holds or
 * is absent. The boolean result lets the owning set tell whether this enrichment was applied.
 */
package com.bradetec.sts.enrichment.internal.enrichments.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypes;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypesFactory;
import com.bradetec.sts.enrichment.internal.enrichments.Enrichment;

public class BaseEnrichmentImpl implements Enrichment {

        public BaseEnrichmentImpl(EnrichmentConfig argConfig) throws EnrichmentServiceException {
		try {
			if(argConfig.isConditionDefined()) {
				condition_ = argConfig.getCondition();
			}
			enrichments_ = EnrichmentTypesFactory.create(argConfig);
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

	/**
	 * Returns true when the actions ran, that is when there is no condition or it holds.
	 */
	public boolean enrich(InvocationContext argContext) throws EnrichmentServiceException {
		try {
			// Stays false when the condition fails, so the caller sees that nothing ran; it is set
			// to true before execute, but a failure there throws instead of returning.
			boolean returnValue = false;
			if(isExecuted(argContext)) {
				returnValue = true;
				execute(argContext);
			}
                        return returnValue;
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

	private void execute(InvocationContext argContext) throws EnrichmentServiceException {
		try {
			getEnrichments().enrich(argContext);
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

	// The condition is an XPath predicate on the whole incoming message
	private boolean isExecuted(InvocationContext argContext) throws EnrichmentServiceException {
		try {
			boolean returnValue = true;
			if(hasCondition()) {
				returnValue = argContext.executeXPathPredicate(condition_);
			}
			return returnValue;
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

	private boolean hasCondition() throws EnrichmentServiceException {
		// An empty condition counts as none, so the enrichment then always runs.
		return condition_ != null && condition_.length() > 0;
	}

	private EnrichmentTypes getEnrichments() throws EnrichmentServiceException {
		EnrichmentTypes returnValue = enrichments_;	
		// Guards against the types factory having produced null; the failure surfaces at first use
		// rather than at construction.
		if(returnValue == null) {
			throw new EnrichmentServiceException("The enrichment types are not defined");
		}
		else {
			return returnValue;
		}
	}

        private String condition_;
	private EnrichmentTypes enrichments_;
}
