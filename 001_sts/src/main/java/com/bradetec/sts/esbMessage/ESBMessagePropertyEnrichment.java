package com.bradetec.sts.esbMessage;

/**
 * Property checks used during enrichment.
 */
public interface ESBMessagePropertyEnrichment {

    /**
     * Does this property exist in the ESB Message Part's property collection?
     * @return true if the property exists
     */
    public boolean doesPropertExist() throws ESBMessageException;

}
