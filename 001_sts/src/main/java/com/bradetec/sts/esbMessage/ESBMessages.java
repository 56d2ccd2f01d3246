package com.bradetec.sts.esbMessage;

import com.bradetec.xq.XQServiceException;

/**
 * A named set of messages for one invocation, where a name cannot be replaced once added.
 */
public interface ESBMessages {
    
    //used to hold the original message in the collection
    static String ORIGINAL_MESSAGE_NAME = "OriginalMessage";
    
    //used to hold the default response message
    static String DEFAULT_RESPONSE_MESSAGE_NAME = "DefaultResponse";

    /**
     * Does the message exist in the message collection?
     * 
     * @param argMessageID String containing the message ID to search for 
     * @return boolean containing true if the message exists
     */
     boolean doesMessageExist(String argMessageID) throws XQServiceException;

    /**
     * Get the named message from message collection, returns null if the
     * message does not exist.
     * 
     * @param argMessageID String containing the message ID to retrieve. 
     * @return ESBMessage or null if the message does not exist.
     */
     ESBMessage getMessage(String argMessageID) throws XQServiceException;

    /**
     * Adds the reference to the message to the message collection.  The message
     * containing within the collection will still be the same as it is 
     * referenced within the collection.
     * 
     * @param argTargetMessageID String containing the message name in the collection
     * @param argSrcMessageID String containing the message name to retrieve
     * @return ESBMessage that is referenced to the source ESB message
     */
     ESBMessage createReferenceToMessage(String argTargetMessageID, String argSrcMessageID) throws XQServiceException;

    /**
     * Adds a copy of the message to the message collection.  The message
     * containing within the collection will NOT be the same as it is 
     * NOT referenced within the collection.
     * 
     * @param argTargetMessageID String containing the message name in the collection
     * @param argSrcMessageID String containing the message name to retrieve
     * @return ESBMessage that is NOT referenced to the source ESB message
     */
     ESBMessage createCopyOfMessage(String argTargetMessageID, String argSrcMessageID) throws XQServiceException;

    /**
     * Adds a copy of the message to the message collection.  The message
     * containing within the collection will NOT be the same as it is 
     * NOT referenced within the collection.  It will apply the XSLT to
     * the message to transform its content into XML after it is copied.
     * 
     * @param argTargetMessageID String containing the message name in the collection
     * @param argSrcMessageID String containing the message name to retrieve
     * @param argXSLT String containing the XSLT to use
     * @return ESBMessage that is NOT referenced to the source ESB message
     */
     ESBMessage createCopyOfMessageByXSLT(String argTargetMessageID, 
                                    String argSrcMessageID, 
                                    String argXSLT) throws XQServiceException;

    /**
     * Convenience method to get the original message (i.e. the one that caused
     * the request to execute.
     * 
     * @return ESBMessage containing the original message
     */
     ESBMessage getOriginalMessage() throws XQServiceException;

    /**
     * Convenience method to get the default response message (i.e. the response
     * for the next call or the response going back from the ESB object back
     * to the requestor.)
     * 
     * @return ESBMessage containing the default response message
     */
     ESBMessage getDefaultResponse() throws XQServiceException;

    /**
     * Creates a new ESB Message and adds it with the name specified.  If the
     * name matches an existing message, a null value will be returned.  This
     * is done to preserve an "immutable" nature to the ESB Messages in the
     * collection.  A message cannot be replaced within the collection.
     * 
     * @param argMessageID String containing the message name in the collection
     * @return ESBMessage that is NOT referenced to the source ESB message or null
     * if a message by that name exists already
     */
     ESBMessage createMessage(String argMessageID) throws XQServiceException;
}
