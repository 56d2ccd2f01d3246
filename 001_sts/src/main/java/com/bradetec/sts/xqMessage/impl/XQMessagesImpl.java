/*
 * Stores messages in insertion order in a list and records when the collection was made, when its
 * first message arrived and when the latest one was added.
 */
package com.bradetec.sts.xqMessage.impl;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.xqMessage.XQMessages;
import com.bradetec.xq.XQMessage;

import java.util.ArrayList;

/**
 *  A colletion of messages contained by this object
 *  <br>
 * <br>
 **/
public class XQMessagesImpl implements XQMessages
{
    /**
     * Create an empty message collection
     */
    public XQMessagesImpl() throws ESBServiceException
    {
        super();

        //initialize our time stamps
        collectionCreatedTime_ = System.currentTimeMillis();
    }

    public int count() throws ESBServiceException
    {
        return messages_.size();
    }

    public XQMessage get(int argIndex) throws ESBServiceException
    {
        // Indexes are zero based; an out-of-range value makes ArrayList throw
        // IndexOutOfBoundsException rather than ESBServiceException.
        XQMessage returnValue = (XQMessage)messages_.get(argIndex);
        return returnValue;
    }

    public void add(XQMessage argMessage) throws ESBServiceException
    {
        // One clock read serves both stamps, so after a first add at 1000 both first and last
        // equal 1000, and a later add at 1500 moves only last to 1500.
        long currentTime = System.currentTimeMillis();

        if (argMessage != null)
        {
            if (messages_.size() == 0)
            {
                firstMessageTime_ = currentTime;
            }

            lastMessageAddedTime_ = currentTime;
            messages_.add(argMessage);
        }
        else
        {
            throw new ESBServiceException("Cannot add a null message");
        }
    }

    private long collectionCreatedTime_;
    private long firstMessageTime_;
    private long lastMessageAddedTime_;
    private ArrayList messages_ = new ArrayList();
}
