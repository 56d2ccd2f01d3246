/*
 * Builds MessageDefinition objects. The string overload parses the text through
 * MessageDefinitionImpl. The XQMessage overload builds nothing and returns null for any input.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.messageManager.MessageDefinition.impl.MessageDefinitionImpl;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public class MessageDefinitionFactory 
{	
	public static MessageDefinition create(String argMessageDefinition) throws MessageManagerException
	{
		MessageDefinition returnValue = new MessageDefinitionImpl(argMessageDefinition);
		return returnValue;
	}
	
	public static MessageDefinition create(XQMessage argMessageDefinition) throws MessageManagerException
	{
		MessageDefinition returnValue = null;
		return returnValue;
	}
}
