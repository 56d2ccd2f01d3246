/*
 * Produces an XQMessage by handing the invocation context to the definition's createMessage.
 * MessageManagerException passes through unchanged. Other exceptions are wrapped, including the
 * NullPointerException a null definition raises.
 */
package com.bradetec.sts.messageManager;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.messageManager.MessageDefinition.MessageDefinition;
import com.bradetec.xq.XQMessage;

public class MessageFactory
{
	public static XQMessage createMessage(InvocationContext argInvocationContext, MessageDefinition argNewMessageDefinition) throws MessageManagerException
	{
		try 
		{			
			XQMessage returnValue = argNewMessageDefinition.createMessage(argInvocationContext);
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}
}
