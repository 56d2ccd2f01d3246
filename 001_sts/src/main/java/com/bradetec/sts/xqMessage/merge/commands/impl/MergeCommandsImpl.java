/*
 * Holds merge commands in a list and applies them in index order to one pair of messages, so each
 * command sees the changes made by the ones before it.
 */
package com.bradetec.sts.xqMessage.merge.commands.impl;

import com.bradetec.sts.xqMessage.merge.commands.MergeCommand;
import com.bradetec.sts.xqMessage.merge.commands.MergeCommands;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.util.ArrayList;

public class MergeCommandsImpl implements MergeCommands
{


    public int count() throws XQServiceException
    {
        return commands_.size();
    }

    public MergeCommand get(int argIndex) throws XQServiceException
    {
        MergeCommand returnValue = (MergeCommand)commands_.get(argIndex);
        return returnValue;
    }

    public void merge(XQMessage argMergedMessage, XQMessage argOtherMessage) throws XQServiceException
    {
        try
        {
            //Walk through the merge commands
            for (int i = 0; i < this.count(); i++)
            {
                MergeCommand command = this.get(i);
                // Every command gets the same destination and source; if one throws, later
                // commands do not run and earlier changes remain on the destination.
                command.merge(argMergedMessage, argOtherMessage);
            }
        }
        catch (Exception e)
        {
            // An XQServiceException passes through as is; any other exception is wrapped as its
            // cause.
            if (e instanceof XQServiceException)
            {
                throw (XQServiceException)e;
            }
            throw new XQServiceException(e);
        }
    }

    private ArrayList commands_ = new ArrayList();
}
