package com.bradetec.sts.xqMessage.merge.commands;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

/**
 * This represents a list of merge commands that can be used
 * to merge two messages.
 */
public interface MergeCommands
{
    /**
     * Merge the contents of the second message into the first message.
     * Expection to be thrown if there is an error
     */
    public void merge(XQMessage argMergedMessage, XQMessage argOtherMessage) throws XQServiceException;
}
