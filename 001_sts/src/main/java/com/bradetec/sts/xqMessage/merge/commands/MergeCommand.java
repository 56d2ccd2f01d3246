package com.bradetec.sts.xqMessage.merge.commands;

import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

/**
 * This interface represents a merge represents a means for merging
 * content together from two Messages.
 *
 */
public interface MergeCommand
{
    /**
     * Merge the content contained in the second message into the
     * first message.
     * @param argMergedMessage the message that acts as the merge
     * destination message, this message is updated and keeps its original
     * identity
     * @param argOtherMessage the message to copy data from
     */
    public void merge(XQMessage argMergedMessage, XQMessage argOtherMessage) throws XQServiceException;
}
