/*
 * Builds the non-JMS property config for one event by constructing ESBMessagePropertiesConfigImpl
 * from its MessageProperties element as given. It adds no checks and no wrapping of its own.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePropertiesConfig;

public abstract class ESBMessagePropertiesConfigFactory {

    public static ESBMessagePropertiesConfig create( MessageProperties argProperties ) throws ESBMessageConfigException {

        ESBMessagePropertiesConfig returnValue = new ESBMessagePropertiesConfigImpl( argProperties );
        
        return returnValue;
    }
}
