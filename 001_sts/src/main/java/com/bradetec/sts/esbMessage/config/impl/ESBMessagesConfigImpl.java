/*
 * Builds one message config per ESBEvent, in document order, through
 * ESBMessageConfigFactory.create(ESBEvent), and keeps them in a list read by index. The first
 * event that fails aborts the whole construction with ESBMessageConfigException, so a partial list
 * is never exposed.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esb.messageSchema.v1.ESBEvents;
import com.bradetec.sts.esbMessage.config.ESBMessageConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigFactory;
import com.bradetec.sts.esbMessage.config.ESBMessagesConfig;

import java.util.ArrayList;

public class ESBMessagesConfigImpl implements ESBMessagesConfig {

    public ESBMessagesConfigImpl( ESBEvents argEvents ) throws ESBMessageConfigException {
        
        try {
            
            // A null ESBEvents throws NullPointerException here, which the catch wraps.
            for ( int i = 0; i < argEvents.getESBEventCount(); i++ ) {
                
                ESBEvent currentEvent = argEvents.getESBEvent( i );
                
                ESBMessageConfig currentMessage = ESBMessageConfigFactory.create( currentEvent );
                
                this.messages_.add( currentMessage );
            }
            
        } catch ( Exception e ) {
            
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
    }
    
    public int numberOfMessages() throws ESBMessageConfigException {
        return this.messages_.size();
    }
    
    public ESBMessageConfig get( int argIndex ) throws ESBMessageConfigException {
        
        // An index outside the list throws IndexOutOfBoundsException, which is not wrapped in the
        // config exception.
        ESBMessageConfig returnValue = ( ESBMessageConfig ) this.messages_.get( argIndex );
        
        return returnValue;        
    }
    
    /**
     * Raw list that only ever holds ESBMessageConfig entries.
     */
    private ArrayList messages_ = new ArrayList();
}
