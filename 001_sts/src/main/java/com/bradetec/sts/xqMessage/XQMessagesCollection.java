package com.bradetec.sts.xqMessage;

import com.bradetec.sts.baseService.ESBServiceException;

/**
 *  Manages a collection of message containers
 *  <br>
 */
public interface XQMessagesCollection
{
    /**
     * Returns true if the message collection exists
     */
    boolean doesCollectionExist(String argCollectionKey) throws ESBServiceException;

    /**
     * Returns the message container based on the key
     */
    XQMessages get(String argCollectionKey) throws ESBServiceException;

    /**
     * Created a new message container based on the name
     */
    XQMessages create(String argCollectionKey) throws ESBServiceException;
}
