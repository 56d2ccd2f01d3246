package com.bradetec.sts.esbMessage;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.xq.XQServiceException;

/**
 * Writes message properties into a shared XML stream.
 */
public interface ESBMessageProperties {

    /**
     * Writes the XML representation of the message properties to an output stream.
     * 
     * @param argXMLOutputStream XMLOutputStream to write to
     * @throws XQServiceException Thrown for an invalid ESBMessage
     */
    void asXML(XMLOutputStream argXMLOutputStream) throws XQServiceException;

}
