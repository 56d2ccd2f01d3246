/*
 * Reads a schema Part once, at construction, into four fields that the getters return unchanged.
 * Each string goes through a private setter that stores it only when OSString.isValid accepts it,
 * so a rejected value leaves its field null. The part properties come from
 * ESBMessagePartPropertiesConfigFactory, and any failure along the way comes out as
 * ESBMessageConfigException.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.sts.esbMessage.config.ESBMessagePartPropertiesConfig;
import com.bradetec.sts.java.utils.OSString;

/**
 * Copies the content ID, contents, content type and part properties out of a schema part.
 */
public class ESBMessagePartConfigImpl implements ESBMessagePartConfig {

    public ESBMessagePartConfigImpl( Part argPart ) throws ESBMessageConfigException {
        
        try {
            // A null part is refused with its own message before any getter is called on it.
            if ( argPart == null ) 
                throw  new ESBMessageConfigException( "No message part defined" );
            
            setContentID( argPart.getContentID() );
            // Contents are kept as the XML text of the embedded element; without one, as the text of Contents.
            if ( argPart.getContents() != null && argPart.getContents().getAnyObject() != null )
                setContents( argPart.getContents().getAnyObject().toString() );
            else if ( argPart.getContents() != null )
                setContents( argPart.getContents().getContent() );
            setContentType( argPart.getContentType() );
            // Unlike the strings, partProperties_ is assigned from the factory's result with no
            // check, even when the part has no PartProperties element.
            this.partProperties_ = ESBMessagePartPropertiesConfigFactory.create( argPart.getPartProperties() );
            
            // the part index is read but not stored
            argPart.getPartIndex();
            
        } catch ( Exception e ) {
            
            // The null-part refusal passes through unchanged, while anything else, runtime errors
            // from the schema getters included, is wrapped.
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            
            throw new ESBMessageConfigException( e );
        }
    }

    public String getContentID() throws ESBMessageConfigException {
        return this.contentID_;
    }

    /**
     * Null when the part had no Contents element or when its text was rejected by
     * OSString.isValid.
     */
    public String getContents() throws ESBMessageConfigException {
        return this.contents_;
    }

    public String getContentType() throws ESBMessageConfigException {
        return this.contentType_;
    }

    public ESBMessagePartPropertiesConfig getPartProperties() throws ESBMessageConfigException {
        return this.partProperties_;
    }

    /**
     * Only a value that passes OSString.isValid is stored; otherwise the field keeps its earlier
     * value, which is still null during construction.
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
    
    private String contentType_;
    
    private String contents_;
    
    private String contentID_;
    
    private ESBMessagePartPropertiesConfig partProperties_;
}
