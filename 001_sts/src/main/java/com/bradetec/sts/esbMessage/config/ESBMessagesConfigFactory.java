/*
 * Turns XML text holding many events into a messages config. The text is checked, unmarshalled to
 * ESBEvents, and each event is then built by ESBMessagesConfigImpl. Every failure leaves as
 * ESBMessageConfigException.
 */
package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.esb.messageSchema.v1.ESBEvents;
import com.bradetec.sts.esbMessage.config.impl.ESBMessagesConfigImpl;

import java.io.StringReader;

public abstract class ESBMessagesConfigFactory {

    public static ESBMessagesConfig create( String argMessagesConfig ) throws ESBMessageConfigException {
        
        try {
            
            ESBMessagesConfig returnValue = null;
            
            // Null and empty text are refused before parsing, and each case has its own message.
            if ( argMessagesConfig == null ) 
                throw new ESBMessageConfigException( "A message configuration cannot be created out a null string" );

            if ( argMessagesConfig.length() == 0 )
                throw new ESBMessageConfigException( "A message configuration cannot be created out of a zero length string" );
                
            ESBEvents events = ESBEvents.unmarshal( new StringReader( argMessagesConfig ) );
            
            returnValue = new ESBMessagesConfigImpl( events );
            
            return returnValue;
            
        } catch ( Exception e ) {
            
            // The two refusals above pass through unchanged, while parser and build errors get
            // wrapped.
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
        
    }
    
}
