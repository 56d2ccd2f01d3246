/*
 * Describes one message part by its index, content ID, content type and contents, and can add that
 * part to an XQMessage.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public interface MessagePartDefinition
{
	public int getIndex() throws MessageManagerException;
	
	public String getContentID() throws MessageManagerException;

	public String getType() throws MessageManagerException;

	public String getContents() throws MessageManagerException;

	public void updateMessage(XQMessage argMessage) throws MessageManagerException;
}
