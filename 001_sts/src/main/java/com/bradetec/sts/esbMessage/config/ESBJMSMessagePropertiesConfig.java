package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;

/**
 * The JMS properties of one configured message.
 */
public interface ESBJMSMessagePropertiesConfig {

    MessagePropertyDefinitions getPropertyDefinitions() throws ESBMessageConfigException;
}
