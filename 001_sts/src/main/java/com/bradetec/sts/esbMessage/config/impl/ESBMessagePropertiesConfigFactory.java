package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePropertiesConfig;

public abstract class ESBMessagePropertiesConfigFactory {

    /**
     * Returns null for every input.
     */
    public static ESBMessagePropertiesConfig create( MessageProperties argProperties ) throws ESBMessageConfigException {

        ESBMessagePropertiesConfig returnValue = null;
        
        return returnValue;
    }
}
