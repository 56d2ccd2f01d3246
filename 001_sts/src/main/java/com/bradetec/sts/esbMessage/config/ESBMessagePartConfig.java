/*
 * Read side of one configured part, giving its content ID, its contents as text, its content type
 * and its part properties.
 */
package com.bradetec.sts.esbMessage.config;

/**
 * One configured part.
 */
public interface ESBMessagePartConfig {

    String getContentID() throws ESBMessageConfigException;

    String getContents() throws ESBMessageConfigException;

    String getContentType() throws ESBMessageConfigException;

    ESBMessagePartPropertiesConfig getPartProperties() throws ESBMessageConfigException;
}
