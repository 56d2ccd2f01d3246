/*
 * An ordered collection of part definitions that can be looked up by position or by content ID and
 * applied to an XQMessage.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public interface MessagePartDefinitions
{
	public MessagePartDefinition getDefinition(int argIndex) throws MessageManagerException;

	public MessagePartDefinition getDefinition(String argContentID) throws MessageManagerException;

	public int count() throws MessageManagerException;

	public void updateMessage(XQMessage argMessage) throws MessageManagerException;
}
