package com.bradetec.sts.esbMessage;

import com.bradetec.sts.xmlstream.XMLOutputStream;

/**
 * The ordered collection of parts inside a message.
 */
public interface ESBMessageParts {

    //The tag used to hold the parts.
    String PARTS_TAG_NAME = "Parts";


    /**
     * Writes the XML representation of the message parts collection to an 
     * output stream.  This output stream does not have to be associated with
     * a stream, but it is recommended that the ESBMessageProperties and
     * all the parts call to the same stream.
     * 
     * @param argStream XMLOutputStream to write to
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    void asXML(XMLOutputStream argStream) throws ESBMessageException;

    /**
     * Returns a specific part in the collection by its index.  (The first part
     * has an index of 0.)
     * 
     * @param argPartIndex Integer containing the part index
     * @return ESBMessagePart at the index specified
     * @throws ESBMessageException Thrown if the part doesn't exist
     */
    ESBMessagePart getPart(int argPartIndex) throws ESBMessageException;

    /**
     * Returns a specific part in the collection by its name.  The name is the
     * content id header of the part.
     * 
     * @param argPartName String containing the part name
     * @return ESBMessagePart with the Content-ID name specified
     * @throws ESBMessageException Thrown if the part doesn't exist
     */
    ESBMessagePart getPart(String argPartName) throws ESBMessageException;

    /**
     * Returns a flag indicateing if a specific part 
     * exists in the collection by the content id header.
     * 
     * @param argPartName String containing the part name
     * @return boolean identifying whether the part exists
     * @throws ESBMessageException Thrown if the check cannot be made
     */
    boolean doesPartExist(String argPartName) throws ESBMessageException;
    
    /**
     * Returns the number of parts in the collection.
     * 
     * @return int containing the number of parts
     * @throws ESBMessageException Thrown if the implementation is invalid
     */
    int count() throws ESBMessageException;
}
