package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esbMessage.config.impl.ESBMessageConfigImpl;

import java.io.FileReader;
import java.io.StringReader;

/**
 * Static-only entry point; abstract so it is not instantiated.
 */
public abstract class ESBMessageConfigFactory {

    
    /**
     * Parses the XML text as one event and builds its config. Parse errors, a null string and any
     * runtime failure all arrive as the config exception.
     */
    public static ESBMessageConfig create( String argMessageConfig ) throws ESBMessageConfigException {
        
        try {
            
            ESBMessageConfig returnValue = null;
            
            ESBEvent event = ( ESBEvent ) ESBEvent.unmarshal( new StringReader( argMessageConfig ) );
            
            returnValue = new ESBMessageConfigImpl( event );
            
            return returnValue;
            
        } catch ( Exception e ) {
            // Config exceptions pass through unchanged so they are not wrapped twice.
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
        
    }
    
    /**
     * Skips parsing when the caller already holds an unmarshalled event; a null event fails inside
     * the implementation and comes back wrapped.
     */
    public static ESBMessageConfig create( ESBEvent argMessageConfig ) throws ESBMessageConfigException {
        
        try {
            
            ESBMessageConfig returnValue = new ESBMessageConfigImpl( argMessageConfig );
            
            return returnValue;
            
        } catch ( Exception e ) {
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
        
    }
    
    /**
     * Manual driver: any failure is printed, never rethrown.
     */
    public static void main( String[] args ) {

        try {
            
            ESBEvent event = ( ESBEvent ) ESBEvent.unmarshal( new FileReader( args[0] ) );
            
            ESBMessageConfigFactory.create( event );
            
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

}
