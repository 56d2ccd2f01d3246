/*
 * Builds one part config by constructing ESBMessagePartConfigImpl. A null part is rejected there
 * with ESBMessageConfigException, so callers never get null back.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;

public class ESBMessagePartConfigFactory {

    public static ESBMessagePartConfig create( Part argPart ) throws ESBMessageConfigException {
        
        ESBMessagePartConfig returnValue = new ESBMessagePartConfigImpl( argPart );
        
        return returnValue;
    }
}
