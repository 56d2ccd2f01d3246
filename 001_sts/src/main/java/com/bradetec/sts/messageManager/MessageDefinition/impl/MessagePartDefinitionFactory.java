/*
 * Builds one part definition from a schema Part by constructing MessagePartDefinitionImpl. Any
 * failure that is not already a MessageManagerException is wrapped in one.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinition;
import com.bradetec.sts.messageManager.MessageManagerException;

public class MessagePartDefinitionFactory
{
	public static MessagePartDefinition create(Part argPart) throws MessageManagerException
	{
		try 
		{
			MessagePartDefinition returnValue = new MessagePartDefinitionImpl(argPart);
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
