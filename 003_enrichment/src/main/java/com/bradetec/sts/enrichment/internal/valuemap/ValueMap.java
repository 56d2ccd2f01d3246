/*
 * Contract for mapping one value, case-sensitively or not, and for substituting mapped values
 * inside a string.
 */
package com.bradetec.sts.enrichment.internal.valuemap;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

public interface ValueMap {
   String mapValue(String argValue, boolean argCaseSensitive)
         throws EnrichmentServiceException;
   
   String findAndReplaceValues(String argOriginalString)
         throws EnrichmentServiceException;
}
