/*
 * List of message configs read by index, one per configured event.
 */
package com.bradetec.sts.esbMessage.config;

public interface ESBMessagesConfig {

    int numberOfMessages() throws ESBMessageConfigException;
    
    ESBMessageConfig get( int argIndex ) throws ESBMessageConfigException;

}
