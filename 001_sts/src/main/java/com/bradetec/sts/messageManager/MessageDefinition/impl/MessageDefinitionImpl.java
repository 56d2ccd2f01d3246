/*
 * Turns an ESBEvent definition, given as XML text, into three definition collections: JMS
 * properties, other message properties and parts. It then uses them to fill in a message. The
 * string constructor parses the text once and builds the collections. createMessage picks a target
 * message and passes it to the private updateMessage, which applies each collection in turn. The
 * private setters are overloaded: those taking schema objects build a collection, and those taking
 * an XQMessage apply one. Applying therefore depends on the string constructor having run first.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esb.messageSchema.v1.ESBEvent;
import com.bradetec.sts.esb.messageSchema.v1.JMSProperties;
import com.bradetec.sts.esb.messageSchema.v1.MessageProperties;
import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.messageManager.MessageDefinition.MessageDefinition;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinitions;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinitions;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

import java.io.StringReader;

public class MessageDefinitionImpl implements MessageDefinition
{
	/**
	 * The definition string is unmarshalled as an ESBEvent; any parse failure is wrapped
	 * as MessageManagerException.
	 */
	public MessageDefinitionImpl(String argMessageDefinition) throws MessageManagerException
	{
		try 
		{
			ESBEvent event = ESBEvent.unmarshal(new StringReader(argMessageDefinition));
			setMessageDefinition(event);
			// These overloads take schema objects, so each builds a collection instead of touching
			// a message. A missing Parts element still yields an empty part collection through its
			// factory.
			setMessagePartDefinitions(event.getParts());
			setJMSMessagePropertyDefinitions(event.getJMSProperties());
			setNonJMSMessagePropertyDefinitions(event.getMessageProperties());
		}
		catch (Exception e)
		{
			// MessageManagerException is rethrown as it is, and anything else, such as a parse
			// error, is wrapped, so callers only ever see one checked type.
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}
	
	public MessageDefinitionImpl(XQMessage argMessage) throws MessageManagerException
	{
		
	}
	
	/**
	 * No code in this class assigns createNew_ after its initializer, so this returns true and
	 * createMessage takes the new-message branch.
	 */
	public boolean isCreateNew() throws MessageManagerException
	{
		return createNew_;
	}
	
	public MessagePartDefinitions getMessageParts() throws MessageManagerException
	{
		return messageParts_;
	}
	
	public MessagePropertyDefinitions getMessageProperties() throws MessageManagerException
	{
		return messageProperties_;
	}
	
	/**
	 * Returns the message built or updated.
	 */
	public XQMessage createMessage(InvocationContext argContext) throws MessageManagerException
	{
		try
		{
			XQMessage returnValue = null;
			// Either build a fresh message or update the next incoming one
			if (isCreateNew() == true)
			{				
    	        // Starts from a blank message from the context's factory, so every property and
    	        // part on it comes from this definition.
    	        XQMessage newMessage = argContext.getMessageFactory().createMessage();
				updateMessage(newMessage);
				returnValue = newMessage;
			}
			else
			{
				// In this branch the next incoming message is changed in place, and the caller
				// gets back that same object, not a copy.
				XQMessage currentMessage = argContext.getNextIncoming().getMessage();
				updateMessage(currentMessage);
				returnValue = currentMessage;
			}
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}

	/**
	 * Order is JMS properties, then other properties, then parts.
	 */
	private void updateMessage(XQMessage argMessage) throws MessageManagerException
	{
		// These calls resolve to the XQMessage overloads, which apply the collections. The
		// same-named overloads that take schema objects would rebuild the collections instead.
		setJMSMessagePropertyDefinitions(argMessage);
		setNonJMSMessagePropertyDefinitions(argMessage);
		setMessagePartDefinitions(argMessage);
	}

	/**
	 * Relies on jmsMessageProperties_ having been built by the string constructor.
	 */
	private void setJMSMessagePropertyDefinitions(XQMessage argMessage) throws MessageManagerException 
	{
		jmsMessageProperties_.updateMessage(argMessage);
	}

	private void setNonJMSMessagePropertyDefinitions(XQMessage argMessage) throws MessageManagerException
	{
		messageProperties_.updateMessage(argMessage);
	}

	private void setMessagePartDefinitions(XQMessage argMessage) throws MessageManagerException
	{
		messageParts_.updateMessage(argMessage);
	}

	private void setMessageDefinition(ESBEvent argEventDefinition) throws MessageManagerException
	{
		definition_ = argEventDefinition;
	}
	
	/**
	 * Any failure from the part factory is wrapped so that the constructor sees only
	 * MessageManagerException.
	 */
	private void setMessagePartDefinitions(Parts argMessageParts) throws MessageManagerException 
	{
		try 
		{
			messageParts_ = MessagePartDefinitionsFactory.create(argMessageParts);
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}

	/**
	 * Builds the JMS property collection from the schema's JMSProperties element, kept apart from
	 * the other message properties.
	 */
	private void setJMSMessagePropertyDefinitions(JMSProperties argProperties) throws MessageManagerException
	{
		jmsMessageProperties_ = MessagePropertyDefinitionsFactory.create(argProperties);
	}

	private void setNonJMSMessagePropertyDefinitions(MessageProperties argProperties) throws MessageManagerException
	{
		messageProperties_ = MessagePropertyDefinitionsFactory.create(argProperties);
	}

	/**
	 * Starts as true, which makes createMessage build a new message rather than edit an incoming
	 * one.
	 */
	private boolean createNew_ = true;
	private ESBEvent definition_;
	private MessagePartDefinitions messageParts_;
	private MessagePropertyDefinitions jmsMessageProperties_;
	private MessagePropertyDefinitions messageProperties_;
}
