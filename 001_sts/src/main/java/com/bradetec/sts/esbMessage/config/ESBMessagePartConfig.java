package com.bradetec.sts.esbMessage.config;

/**
 * Marker type for one part; declares no accessors.
 */
public interface ESBMessagePartConfig {

}
