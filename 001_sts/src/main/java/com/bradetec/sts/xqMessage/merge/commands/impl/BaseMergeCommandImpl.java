package com.bradetec.sts.xqMessage.merge.commands.impl;

import com.bradetec.sts.xqMessage.merge.commands.MergeCommand;

/**
 * The base implementation of the <code>MergeCommand</code>
 */
public abstract class BaseMergeCommandImpl implements MergeCommand
{
}
