/*
 * Builds the part property config for one part by constructing ESBMessagePartPropertiesConfigImpl
 * from the schema PartProperties exactly as given, null included, and adds no checks of its own.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.PartProperties;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartPropertiesConfig;

public class ESBMessagePartPropertiesConfigFactory {

    public static ESBMessagePartPropertiesConfig create( PartProperties argProperties ) throws ESBMessageConfigException {
     
        ESBMessagePartPropertiesConfig  returnValue = new ESBMessagePartPropertiesConfigImpl( argProperties );
        
        return returnValue;
    }
}
