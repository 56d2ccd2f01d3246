/*
 * Converts each schema Part, in document order, into a part config and appends it to a list, so
 * getPart(i) matches the i-th Part of the element. Construction stops at the first part that fails
 * and throws ESBMessageConfigException. After construction the list is not changed.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.sts.esbMessage.config.ESBMessagePartsConfig;

import java.util.ArrayList;

public class ESBMessagePartsConfigImpl implements ESBMessagePartsConfig {

    public ESBMessagePartsConfigImpl( Parts argParts ) throws ESBMessageConfigException {
        
        try {
            // A null Parts element leaves the list empty, so getNumberOfParts returns 0.
            if ( argParts != null ) {
                
                for ( int i = 0; i < argParts.getPartCount(); i++ ) {
                    Part currentPart = argParts.getPart( i );
                    
                    ESBMessagePartConfig currentConfig = ESBMessagePartConfigFactory.create( currentPart );
                    
                    putPart( currentConfig );
                }
            }
        } catch ( Exception e ) {
            
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
    }

    public int getNumberOfParts() throws ESBMessageConfigException {
        return this.parts_.size();
    }

    public ESBMessagePartConfig getPart( int argIndex ) throws ESBMessageConfigException {
        
        // An index outside 0 to size minus one throws IndexOutOfBoundsException from the list
        // rather than the config exception.
        ESBMessagePartConfig returnValue =  ( ESBMessagePartConfig ) this.parts_.get( argIndex );
        
        return returnValue;
    }

    private void putPart( ESBMessagePartConfig argConfig ) throws ESBMessageConfigException {
        
        if ( argConfig == null ) 
            throw new ESBMessageConfigException( "The message part config cannot be null" );
        
        this.parts_.add( argConfig );
    }
    
    /**
     * Raw list that only ever holds ESBMessagePartConfig entries, which is why getPart casts.
     */
    private ArrayList parts_ = new ArrayList();
}
