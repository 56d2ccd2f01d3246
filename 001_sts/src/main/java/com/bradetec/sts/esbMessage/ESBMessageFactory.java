package com.bradetec.sts.esbMessage;

import com.bradetec.sts.esbMessage.config.ESBMessageConfig;
import com.bradetec.sts.esbMessage.config.ESBMessageConfigFactory;
import com.bradetec.sts.esbMessage.impl.ESBMessageImpl;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;

/**
 * A static factory that hides ESBMessageImpl from callers.
 */
public abstract class ESBMessageFactory {

    /**
     * Creates ESB message from an XQMessage.  This is used if there is
     * already an XQMessage in place (i.e. an inbound message).
     * 
     * @param argMessage XQMessage containing the message data
     * @return ESBMessage Type of ESBMessage representation built upon the
     * XQMessage type.
     * @throws ESBMessageException Thrown if the XQMessage cannot be transformed
     * into the expected ESB Message type.
     */
    public static ESBMessage create(XQMessage argMessage) throws ESBMessageException {
        try {
            // This wraps an existing XQMessage and does not build a new one.
            ESBMessage returnValue = new ESBMessageImpl(argMessage);
            return returnValue;
        }
        catch (Exception e) {
            // ESBMessageException is kept as it is. Other failures become its cause.
            if(e instanceof ESBMessageException) {
                throw (ESBMessageException) e;
            }
            else {
                throw new ESBMessageException(e);
            }
        }
    }
    
    /**
     * Creates an ESBMessage from a string containing its XML representation.
     * 
     * @param argMesgFactory XQMessageFactory to use in creating the XQMessage
     * part. 
     * @param argMessageRepresentation String containing the XML data of the 
     * message.
     * @return ESBMessage
     * @throws ESBMessageException
     */
    public static ESBMessage create(XQMessageFactory argMesgFactory, String argMessageRepresentation)
                                              throws ESBMessageException {
        try {
            ESBMessage returnValue = null;
            // The XML is parsed into a config first, and the XQMessage is then built from that
            // config with the given factory.
            ESBMessageConfig config = ESBMessageConfigFactory.create(argMessageRepresentation);
            returnValue = new ESBMessageImpl(argMesgFactory, config);
            return returnValue;
        }
        catch(Exception e) {
            if(e instanceof ESBMessageException) {
                throw (ESBMessageException) e;
            } else {
                throw new ESBMessageException(e);
            }
        }
    }

}
