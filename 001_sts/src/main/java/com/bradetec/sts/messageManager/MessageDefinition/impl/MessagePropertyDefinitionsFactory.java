/*
 * Static factory that builds a MessagePropertyDefinitions collection from either JMSProperties or
 * MessageProperties, picking the matching MessagePropertyDefinitionsImpl constructor by argument
 * type. Constructor failures pass through as MessageManagerException.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;
import com.bradetec.sts.messageManager.MessageManagerException;

public class MessagePropertyDefinitionsFactory
{
	/**
	 * A null JMSProperties yields an empty collection, because the constructor counts it as zero
	 * properties.
	 */
	public static MessagePropertyDefinitions create(JMSProperties argJMSProperties) throws MessageManagerException
	{
		MessagePropertyDefinitions returnValue = new MessagePropertyDefinitionsImpl(argJMSProperties);
		return returnValue;
	}
	public static MessagePropertyDefinitions create(MessageProperties argMessageProperties) throws MessageManagerException
	{
		MessagePropertyDefinitions returnValue = new MessagePropertyDefinitionsImpl(argMessageProperties);
		return returnValue;
	}
}
