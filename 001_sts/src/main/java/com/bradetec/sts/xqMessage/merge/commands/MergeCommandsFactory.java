/*
 * Hands out the MergeCommands list for a context and location; create ignores both arguments and
 * returns null.
 */
package com.bradetec.sts.xqMessage.merge.commands;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.xq.XQServiceException;

public abstract class MergeCommandsFactory
{
    public static MergeCommands create(InvocationContext argContext, String argLocation) throws XQServiceException
    {
        MergeCommands returnValue = null;
        return returnValue;
    }
}
