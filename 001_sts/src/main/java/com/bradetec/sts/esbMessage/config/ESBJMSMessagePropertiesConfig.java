package com.bradetec.sts.esbMessage.config;

/**
 * Marker type with no members; holders can only store it and pass it on.
 */
public interface ESBJMSMessagePropertiesConfig {

}
