/*
 * Creates one property definition from a schema Property through MessagePropertyDefinitionImpl.
 * The XQMessage overload returns null for any message, so only the Property overload yields a
 * definition.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Property;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinition;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public class MessagePropertyDefinitionFactory
{
	public static MessagePropertyDefinition create(Property argProperty) throws MessageManagerException
	{
		MessagePropertyDefinition returnValue = new MessagePropertyDefinitionImpl(argProperty);
		return returnValue;
	}
	
	public static MessagePropertyDefinition create(XQMessage argMessage) throws MessageManagerException
	{
		MessagePropertyDefinition returnValue = null;
		return returnValue;
	}
}
