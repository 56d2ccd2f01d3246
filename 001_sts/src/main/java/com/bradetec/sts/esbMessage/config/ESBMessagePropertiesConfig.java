package com.bradetec.sts.esbMessage.config;

/**
 * Marker type with no members.
 */
public interface ESBMessagePropertiesConfig {

}
