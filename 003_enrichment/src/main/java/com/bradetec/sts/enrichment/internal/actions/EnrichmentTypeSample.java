package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.xmlstream.XMLOutputStream;

/**
 * A single sample of an enrichment type that can write itself as XML.
 */
public interface EnrichmentTypeSample {
    /**
     * The enrichment TypeSample is written out to its XML format.
     *
     */
    public void toXML(XMLOutputStream argStream) throws EnrichmentServiceException;
    
}
