/*
 * Declares a yes-or-no check on a single ESBMessage that reports failures as ESBMessageException.
 */
package com.bradetec.sts.esbMessage.tests;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;

public interface ESBMessageTest
{
	public boolean isTrue(ESBMessage argMessage) throws ESBMessageException;
}
