package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;

/**
 * The non-JMS properties of one configured message.
 */
public interface ESBMessagePropertiesConfig {

    MessagePropertyDefinitions getPropertyDefinitions() throws ESBMessageConfigException;
}
