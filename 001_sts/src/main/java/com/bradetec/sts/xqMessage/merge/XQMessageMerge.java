package com.bradetec.sts.xqMessage.merge;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.xqMessage.merge.commands.MergeCommands;
import com.bradetec.sts.xqMessage.merge.commands.MergeCommandsFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

public class XQMessageMerge
{
    /**
     * Merge the two messages together, leaving the first message
     * as the message that contains the data from it and the second
     * message.
     * @param argContext the current context for the merge
     * @param argToMerge the message that will be added to the incoming message
     * @param argMergeCommands the list of merging commands used to perform the merge
     */
    public static void merge(InvocationContext argContext, XQMessage argToMerge, String argMergeCommands) throws XQServiceException
    {
        try
        {
            // The merge destination is the context's next incoming message. It is changed in place
            // and keeps its identity, while argToMerge is only read.
            XQMessage sourceMessage = argContext.getNextIncoming().getMessage();

            //Build a command that holds all of the commands for the merging of the message
            MergeCommands commands = MergeCommandsFactory.create(argContext, argMergeCommands);

            //Walk through the merge commands
            commands.merge(sourceMessage, argToMerge);
        }
        catch (Exception e)
        {
            // Any failure becomes an XQServiceException. One that already has that type is
            // rethrown unchanged, so callers see a single exception type.
            if (e instanceof XQServiceException)
            {
                throw (XQServiceException)e;
            }
            throw new XQServiceException(e);
        }
    }
}
