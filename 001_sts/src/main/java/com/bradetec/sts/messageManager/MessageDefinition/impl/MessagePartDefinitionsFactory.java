/*
 * Builds a part-definition collection from a schema Parts element. A null Parts gives an empty
 * collection rather than null, so count and updateMessage still work. Otherwise the collection's
 * constructor turns each Part into a definition.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinitions;
import com.bradetec.sts.messageManager.MessageManagerException;

public class MessagePartDefinitionsFactory 
{
	public static MessagePartDefinitions create(Parts argMessageParts) throws MessageManagerException
	{
		try 
		{
			MessagePartDefinitions returnValue = null;
			if (argMessageParts == null)
				returnValue = new MessagePartDefinitionsImpl();
			else
				returnValue = new MessagePartDefinitionsImpl(argMessageParts);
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
