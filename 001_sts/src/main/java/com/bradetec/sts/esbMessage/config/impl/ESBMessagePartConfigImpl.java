package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.sts.java.utils.OSString;

/**
 * Copies the content ID, contents and content type out of a schema part.
 */
public class ESBMessagePartConfigImpl implements ESBMessagePartConfig {

    public ESBMessagePartConfigImpl( Part argPart ) throws ESBMessageConfigException {
        
        try {
            if ( argPart == null ) 
                throw  new ESBMessageConfigException( "No message part defined" );
            
            setContentID( argPart.getContentID() );
            // The contents must be a String; any other object type throws ClassCastException,
            // which is wrapped below. A null contents holder gives a NullPointerException, also
            // wrapped.
            setContents( ( String ) argPart.getContents().getAnyObject() );
            setContentType( argPart.getContentType() );
            
            // the part index is read but not stored
            argPart.getPartIndex();
            
        } catch ( Exception e ) {
            
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
    }

    /**
     * Values that fail OSString.isValid are ignored, so the field stays null instead of holding
     * the rejected value.
     */
    private void setContents( String argContents ) throws ESBMessageConfigException {
        
        if ( OSString.isValid( argContents ) )                
            this.contents_ = argContents;
    }

    private void setContentID( String argPartName ) throws ESBMessageConfigException {
        
        if ( OSString.isValid( argPartName ) )                
            this.contentID_ = argPartName;
    }

    private void setContentType( String argContentType ) throws ESBMessageConfigException {
        
        if ( OSString.isValid( argContentType ) )                
            this.contentType_ = argContentType;
    }
    
    /**
     * Each field stays null unless its source value passed validation.
     */
    private String contentType_;
    
    private String contents_;
    
    private String contentID_;
}
