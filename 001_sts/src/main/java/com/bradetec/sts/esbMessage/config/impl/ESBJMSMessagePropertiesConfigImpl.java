package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esbMessage.config.ESBJMSMessagePropertiesConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;

/**
 * Keeps no state; the constructor ignores its argument.
 */
public class ESBJMSMessagePropertiesConfigImpl implements ESBJMSMessagePropertiesConfig {

    public ESBJMSMessagePropertiesConfigImpl( JMSProperties argJMSProperties ) throws ESBMessageConfigException  {

    }
}
