package com.bradetec.sts.esbMessage.config;

import java.util.Properties;

/**
 * The part properties (name and value) of one configured part.
 */
public interface ESBMessagePartPropertiesConfig {

    Properties getProperties() throws ESBMessageConfigException;
}
