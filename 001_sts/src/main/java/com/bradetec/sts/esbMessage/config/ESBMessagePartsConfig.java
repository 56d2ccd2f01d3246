/*
 * Ordered list of part configs, read by index up to getNumberOfParts.
 */
package com.bradetec.sts.esbMessage.config;

public interface ESBMessagePartsConfig {

    int getNumberOfParts() throws ESBMessageConfigException;
    
    ESBMessagePartConfig getPart( int argIndex ) throws ESBMessageConfigException;

}
