/*
 * Builds an ordered collection of property definitions from a JMSProperties or MessageProperties
 * element and applies them to an XQMessage. Each constructor walks the element's properties in
 * index order and creates a definition through MessagePropertyDefinitionFactory. It records each
 * definition both in a list and in a table keyed by property name. updateMessage then applies
 * every definition to the message in list order, and getDefinition looks one up by position or by
 * name.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.esb.messageSchema.v1.Property;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinition;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagePropertyDefinitionsImpl implements MessagePropertyDefinitions
{
	public MessagePropertyDefinitionsImpl(JMSProperties argJMSProperties) throws MessageManagerException
	{
		try
		{
			// A missing element or a count of zero gives an empty set with no error.
			int numberOfJMSProperties = (argJMSProperties == null) ? 0 : argJMSProperties.getPropertyCount();
			for(int i = 0; i < numberOfJMSProperties; i++)
			{
				Property currentProperty = argJMSProperties.getProperty(i);
				MessagePropertyDefinition createdDefinition = MessagePropertyDefinitionFactory.create(currentProperty);
				properties_.add(createdDefinition);
				// With duplicate names, the list keeps both entries but the table keeps only the
				// last. Lookup by name then returns the later definition, while updateMessage
				// applies both with the later one last. Hashtable rejects a null key, so a
				// property with no name throws NullPointerException, which is wrapped.
				keyedProperties_.put(createdDefinition.getName(),createdDefinition);
			}
		}
		catch(Exception e)
		{
			if(e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			else
				throw new MessageManagerException(e);
		}
	}
	
	/**
	 * Leaves both collections empty, so updateMessage does nothing and a lookup by name returns
	 * null.
	 */
	public MessagePropertyDefinitionsImpl(XQMessage argMessageProperties) throws MessageManagerException
	{
	}
	
	public MessagePropertyDefinitionsImpl(MessageProperties argMessageProperties) throws MessageManagerException
	{
		try
		{
			int numberOfProperties = (argMessageProperties == null) ? 0 : argMessageProperties.getPropertyCount();
			for(int i = 0; i < numberOfProperties; i++)
			{
				Property currentProperty = argMessageProperties.getProperty(i);
				MessagePropertyDefinition createdDefinition = MessagePropertyDefinitionFactory.create(currentProperty);
				properties_.add(createdDefinition);
				keyedProperties_.put(createdDefinition.getName(),createdDefinition);
			}
		}
		catch(Exception e)
		{
			if(e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			else
				throw new MessageManagerException(e);
		}
	}
	
	public void updateMessage(XQMessage argMessage) throws MessageManagerException
	{
		// Stops at the first definition that throws; headers already set by earlier definitions
		// stay on the message.
		for(int i = 0; i < properties_.size(); i++)
			((MessagePropertyDefinition)properties_.get(i)).updateMessage(argMessage);
	}
	
	public MessagePropertyDefinition getDefinition(int argIndex) throws MessageManagerException
	{
		// An index outside zero to size minus one throws IndexOutOfBoundsException from ArrayList,
		// and it is not wrapped here.
		MessagePropertyDefinition returnValue = (MessagePropertyDefinition)properties_.get(argIndex);
		return returnValue;
	}
	public MessagePropertyDefinition getDefinition(String argPropertyName) throws MessageManagerException
	{
		try
		{
			// Returns null for an unknown name; a null name makes Hashtable throw
			// NullPointerException, which is wrapped.
			MessagePropertyDefinition returnValue = (MessagePropertyDefinition)keyedProperties_.get(argPropertyName);
			return returnValue;
		}
		catch(Exception e)
		{
			if(e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			else
				throw new MessageManagerException(e);
		}
	}
	
	private ArrayList properties_ = new ArrayList();
	private Hashtable keyedProperties_ = new Hashtable();
}
