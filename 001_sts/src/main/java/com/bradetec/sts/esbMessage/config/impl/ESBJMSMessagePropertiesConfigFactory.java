/*
 * Builds the JMS property config for one event's JMSProperties element by constructing
 * ESBJMSMessagePropertiesConfigImpl. Any conversion failure reaches the caller as
 * ESBMessageConfigException from that constructor.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esbMessage.config.ESBJMSMessagePropertiesConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;

public abstract class ESBJMSMessagePropertiesConfigFactory {

    public static ESBJMSMessagePropertiesConfig create( JMSProperties argJMSProperties ) throws ESBMessageConfigException {
        
        ESBJMSMessagePropertiesConfig returnValue = new ESBJMSMessagePropertiesConfigImpl( argJMSProperties );
        
        return returnValue;
    }
}
