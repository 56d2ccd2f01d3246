/*
 * Copies the name and content of each PartProperty into a Properties table when constructed, and
 * returns that table on request.
 */
package com.bradetec.sts.esbMessage.config.impl;

import com.bradetec.sts.esb.messageSchema.v1.PartProperties;
import com.bradetec.sts.esb.messageSchema.v1.PartProperty;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigException;
import com.bradetec.sts.esbMessage.config.ESBMessagePartPropertiesConfig;

import java.util.Properties;

/**
 * Keeps each part property by name; a null argument gives none.
 */
public class ESBMessagePartPropertiesConfigImpl implements ESBMessagePartPropertiesConfig {

    public ESBMessagePartPropertiesConfigImpl( PartProperties argProperties ) throws ESBMessageConfigException  {

        try {
            // The null check sits in the loop condition, so a null argument gives an empty table.
            // If a name appears twice, setProperty keeps the later content.
            for ( int i = 0; argProperties != null && i < argProperties.getPartPropertyCount(); i++ ) {
                PartProperty currentProperty = argProperties.getPartProperty( i );
                this.properties_.setProperty( currentProperty.getName(), currentProperty.getContent() );
            }
        } catch ( Exception e ) {
            // Any failure other than ESBMessageConfigException is wrapped in one.
            if ( e instanceof ESBMessageConfigException )
                throw ( ESBMessageConfigException ) e;
            throw new ESBMessageConfigException( e );
        }
    }

    public Properties getProperties() throws ESBMessageConfigException {
        // Returns the field itself, not a copy, so changes made by a caller show in later calls.
        return this.properties_;
    }

    private Properties properties_ = new Properties();
}
