package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

/**
 * An indexed collection of EnrichmentTypeSample objects. Every method may throw
 * EnrichmentServiceException.
 */
public interface EnrichmentTypeSamples {
    /** Returns one of of the samples associated with the enrichment type.
     *
     * @param argIndex The index of the sample to return
     */
    EnrichmentTypeSample get( int argIndex ) throws EnrichmentServiceException;
    /** Returns the number of samples associated with the enrichment type.
     */
    int getCount() throws EnrichmentServiceException;
    /** Adds a new sample type
     *
     * @param argSamp An enrichment sample type to be added.
     */
    void add( EnrichmentTypeSample argSamp ) throws EnrichmentServiceException;
}
