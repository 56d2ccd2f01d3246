package com.bradetec.sts.esbMessage;

/**
 * An ESB event that contains ordered, named parts.
 */
public interface ESBMessage {

    //Tag used when generating XML for ESB Message.
    String ESB_MESSAGE_ROOT_TAG = "ESBEvent";

    //The tag used to hold the parts.
    String PARTS_TAG_NAME = "Parts";

    //The tag of the part itself.
    String PART_TAG_NAME = "Part";
    
    //property types
    int STRING_PROPERTY_TYPE  = 0;
    int BOOLEAN_PROPERTY_TYPE = 1;
    int INT_PROPERTY_TYPE     = 2;

    /**
     * Returns the XML representation of the message.
     * 
     * @return String containing the XML representation
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    String asXML() throws ESBMessageException;

    /**
     * Returns the XML representation of the message.
     * 
     * @param argNamespacePrefix Prefix of the namespace in the document
     * @param argNamespaceURI URI of the namespace in the document
     * @return String containing the XML representation
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    String asXML(String argNamespacePrefix, String argNamespaceURI) 
                                              throws ESBMessageException;

    /**
     * Deletes a part from the collections of parts associated
     * with the ESB Message by its name.
     * 
     * @param argPartName String containing the part name of the part to delete
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    void deletePart(String argPartName) throws ESBMessageException;

    /**
     * Deletes a part from the collections of parts associated
     * with the ESB Message by its index.  (The first part has an index of 0.)
     * 
     * @param argPartIndex Integer containing the part index 
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    void deletePart(int argPartIndex) throws ESBMessageException;

    /**
     * Does the part exist in the collection of parts?  (True if the part
     * exists, false otherwise.)
     * 
     * @param argPartName String containing the part name to search for 
     * @return boolean noting if the part exists
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    boolean doesPartExist(String argPartName) throws ESBMessageException;

    /**
     * Does the part exist in the collection of parts?  (True if the part
     * exists, false otherwise.)
     * 
     * @param argPartIndex Integer containing the part index
     * @return boolean noting if the part exists
     * @throws ESBMessageException Thrown for an invalid ESBMessage
     */
    boolean doesPartExist(int argPartIndex) throws ESBMessageException;
}
