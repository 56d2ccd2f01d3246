/*
 * Converts a schema JMSProperties element once, at construction, into message property definitions
 * through MessagePropertyDefinitionsFactory, and returns that same object on every
 * getPropertyDefinitions call.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esbMessage.config.ESBJMSMessagePropertiesConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;
import com.bradetec.sts.messageManager.MessageDefinition.impl.MessagePropertyDefinitionsFactory;

/**
 * Keeps the property definitions; a null argument gives none.
 */
public class ESBJMSMessagePropertiesConfigImpl implements ESBJMSMessagePropertiesConfig {

    public ESBJMSMessagePropertiesConfigImpl( JMSProperties argJMSProperties ) throws ESBMessageConfigException  {

        try {
            this.properties_ = MessagePropertyDefinitionsFactory.create( argJMSProperties );
        } catch ( Exception e ) {
            // Config exceptions keep their type, and any other failure from the factory, runtime
            // ones included, is wrapped, so the constructor only ever throws
            // ESBMessageConfigException.
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            throw new ESBMessageConfigException( e );
        }
    }

    public MessagePropertyDefinitions getPropertyDefinitions() throws ESBMessageConfigException {
        return this.properties_;
    }

    /**
     * Set once in the constructor and never reassigned.
     */
    private MessagePropertyDefinitions properties_;
}
