package com.bradetec.sts.esbMessage.config;

import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esbMessage.config.impl.ESBMessageConfigImpl;

import java.io.FileInputStream;
import java.io.StringReader;

import org.exolab.castor.xml.XMLContext;

/**
 * Static-only entry point; abstract so it is not instantiated.
 */
public abstract class ESBMessageConfigFactory {

    
    /**
     * Parses the XML text as one event and builds its config. Parse errors, a null string, a root
     * element other than ESBEvent and any runtime failure all arrive as the config exception.
     */
    public static ESBMessageConfig create( String argMessageConfig ) throws ESBMessageConfigException {
        
        try {
            
            ESBMessageConfig returnValue = null;
            
            // The root element's name picks the class, so another root fails here or in the cast.
            XMLContext context = new XMLContext();
            context.addPackage( ESBEvent.class.getPackage().getName() );
            ESBEvent event = ( ESBEvent ) context.createUnmarshaller().unmarshal( new StringReader( argMessageConfig ) );
            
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
     * Checks the ESBEvent file named by the first argument as create(String) reads it: prints nothing
     * when it parses, else the error; never rethrows.
     */
    public static void main( String[] args ) {

        try ( FileInputStream file = new FileInputStream( args[0] ) ) {
            
            ESBMessageConfigFactory.create( new String( file.readAllBytes() ) );
            
        } catch ( Exception e ) {
            e.printStackTrace();
        }

    }

}
