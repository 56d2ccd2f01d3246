package com.bradetec.sts.xqMessage;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.xq.XQMessage;

/**
 *  A collection of messages
 *  <br>
 *  <br>
 **/
public interface XQMessages
{
    /**
     * return the count of messages in the collection
     */
    int count() throws ESBServiceException;

    /**
     * return an XQMessage based on the location in the zero based collection
     */
    XQMessage get(int argIndex) throws ESBServiceException;

    /**
     * Add a message to the collection
     */
    void add(XQMessage argMessage) throws ESBServiceException;
}
