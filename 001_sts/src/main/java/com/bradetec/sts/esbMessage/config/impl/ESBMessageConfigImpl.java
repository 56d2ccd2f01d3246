/*
 * Holds the three configs of one event, built eagerly in the constructor from the event's
 * JMSProperties, MessageProperties and Parts elements by their factories, and the getters only
 * return what was built. A failure in any of the three aborts construction, so a constructed
 * object never holds a partial set.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esbMessage.config.ESBJMSMessagePropertiesConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartsConfig;
import com.bradetec.sts.esbMessage.config.ESBMessagePropertiesConfig;

public class ESBMessageConfigImpl implements ESBMessageConfig {

    public ESBMessageConfigImpl( ESBEvent argEvent ) throws ESBMessageConfigException  {
        
        try {
            
            // A null event fails on this first getter with a NullPointerException, which the catch
            // wraps.
            jmsProperties_ = ESBJMSMessagePropertiesConfigFactory.create( argEvent.getJMSProperties() );
            messageProperties_ = ESBMessagePropertiesConfigFactory.create( argEvent.getMessageProperties() );
            // A missing Parts element still gives a parts config, which then holds zero parts.
            messageParts_ = ESBMessagePartsConfigFactory.create( argEvent.getParts() );
            
        } catch ( Exception e ) {
            
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
    }

    public ESBJMSMessagePropertiesConfig getJMSMessageProperties() throws ESBMessageConfigException {
        
        return this.jmsProperties_;
    }

    public ESBMessagePartsConfig getMessageParts() throws ESBMessageConfigException {
        return this.messageParts_;
    }

    public ESBMessagePropertiesConfig getMessageProperties() throws ESBMessageConfigException {
        return this.messageProperties_;
    }
    
    /**
     * None of these three is null once the constructor returns.
     */
    private ESBJMSMessagePropertiesConfig jmsProperties_;
    private ESBMessagePropertiesConfig messageProperties_;
    private ESBMessagePartsConfig messageParts_;
}
