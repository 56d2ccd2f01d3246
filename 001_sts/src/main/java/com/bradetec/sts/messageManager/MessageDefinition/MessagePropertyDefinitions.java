/*
 * A collection of property definitions that can be looked up by position or by name and applied
 * together to an XQMessage.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public interface MessagePropertyDefinitions
{
	public MessagePropertyDefinition getDefinition(int argIndex) throws MessageManagerException;

	public MessagePropertyDefinition getDefinition(String argName) throws MessageManagerException;

	public void updateMessage(XQMessage argMessage) throws MessageManagerException;
}
