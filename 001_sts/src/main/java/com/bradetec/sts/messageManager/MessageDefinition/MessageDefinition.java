/*
 * Describes a message template made of property and part definitions, and turns that template into
 * an XQMessage within the given invocation context.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public interface MessageDefinition
{		
	
	public MessagePropertyDefinitions getMessageProperties() throws MessageManagerException;
	
	public MessagePartDefinitions getMessageParts() throws MessageManagerException;
	
	public XQMessage createMessage(InvocationContext argContext) throws MessageManagerException;

}
