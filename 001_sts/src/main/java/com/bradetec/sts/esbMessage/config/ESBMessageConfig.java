/*
 * Gives one configured message's JMS properties, its other properties and its parts, and each
 * getter may throw the config exception.
 */
package com.bradetec.sts.esbMessage.config;

public interface ESBMessageConfig {

    ESBJMSMessagePropertiesConfig getJMSMessageProperties() throws ESBMessageConfigException;
    
    ESBMessagePropertiesConfig getMessageProperties() throws ESBMessageConfigException;
    
    ESBMessagePartsConfig getMessageParts() throws ESBMessageConfigException;
}
