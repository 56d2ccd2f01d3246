/*
 * Builds the parts config for one event by constructing ESBMessagePartsConfigImpl. A null Parts
 * element is passed on and yields a config with zero parts.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartsConfig;

public abstract class ESBMessagePartsConfigFactory {

    public static ESBMessagePartsConfig create( Parts argMessageParts ) throws ESBMessageConfigException {

        ESBMessagePartsConfig returnValue = new ESBMessagePartsConfigImpl( argMessageParts ); 
        
        return returnValue;
    }
}
