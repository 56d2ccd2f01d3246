/*
 * Holds one typed message property read from a schema Property and writes it onto an XQMessage as
 * a header. The constructor copies the name, content text and type name once. updateMessage then
 * picks a header setter by matching the type name without regard to case, and parses the content
 * text into that primitive. A header that already exists is overwritten; a missing one is added
 * only when both name and type are non-empty. Any failure, including a parse error, reaches the
 * caller as a MessageManagerException.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Property;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePropertyDefinition;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public class MessagePropertyDefinitionImpl implements MessagePropertyDefinition
{
	/**
	 * A null argProperty makes the first getter call throw, and that surfaces wrapped as a
	 * MessageManagerException; the setters themselves do no checking.
	 */
	public MessagePropertyDefinitionImpl(Property argProperty) throws MessageManagerException
	{
		try
		{
			setName(argProperty.getName());
			setContent(argProperty.getContent());
			setType(argProperty.getType());
		}
		catch(Exception e)
		{
			// A MessageManagerException is rethrown unchanged so it is not wrapped twice, and any
			// other exception becomes the cause of a new one; the same pattern recurs throughout
			// these classes.
			if(e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			else
				throw new MessageManagerException(e);
		}
	}
	
	public void popProperty(String argPropertyName, Object argNewValue) throws MessageManagerException
	{
	}
	
	public void pushProperty(String argPropertyName) throws MessageManagerException
	{
	}
	
	public void updateMessage(XQMessage argMessage) throws MessageManagerException
	{
		try
		{
			// An existing header, found by a non-null getHeaderValue, is overwritten without the
			// name and type checks below. If type_ is null on this path, the first isBoolean call
			// throws NullPointerException, which the catch wraps.
			if(argMessage.getHeaderValue(getName()) != null)
			{
				// The checks run in order and the first match wins. For example, type "Integer"
				// with content "42" fails boolean, byte, double and float, matches isInt, and sets
				// an int header of 42. Content "abc" would make Integer.parseInt throw
				// NumberFormatException, which is wrapped below. For a boolean type, any content
				// other than "true" in any case gives false rather than an error.
				if(isBoolean())
					argMessage.setBooleanHeader(getName(),Boolean.valueOf(content_).booleanValue());
				else if(isByte())
					argMessage.setByteHeader(getName(),Byte.parseByte(content_));
				else if(isDouble())
					argMessage.setDoubleHeader(getName(),Double.parseDouble(content_));
				else if(isFloat())
					argMessage.setFloatHeader(getName(),Float.parseFloat(content_));
				else if(isInt())
					argMessage.setIntHeader(getName(),Integer.parseInt(content_));
				else if(isLong())
					argMessage.setLongHeader(getName(),Long.parseLong(content_));
				else if(isShort())
					argMessage.setShortHeader(getName(),Short.parseShort(content_));
				else if(isString())
					argMessage.setStringHeader(getName(),content_);
				else
					throw new MessageManagerException("The property type " + type_ + " of " + name_ + " is not recognized");
			}
			else
			{
				// A new header is added only when type and name are both non-null and non-empty;
				// otherwise the message is left untouched and an exception is thrown.
				if(canPropertyBeCreated())
				{
					if(isBoolean())
						argMessage.setBooleanHeader(getName(),Boolean.valueOf(content_).booleanValue());
					else if(isByte())
						argMessage.setByteHeader(getName(),Byte.parseByte(content_));
					else if(isDouble())
						argMessage.setDoubleHeader(getName(),Double.parseDouble(content_));
					else if(isFloat())
						argMessage.setFloatHeader(getName(),Float.parseFloat(content_));
					else if(isInt())
						argMessage.setIntHeader(getName(),Integer.parseInt(content_));
					else if(isLong())
						argMessage.setLongHeader(getName(),Long.parseLong(content_));
					else if(isShort())
						argMessage.setShortHeader(getName(),Short.parseShort(content_));
					else if(isString())
						argMessage.setStringHeader(getName(),content_);
					else
						throw new MessageManagerException("The property type " + type_ + " of " + name_ + " is not recognized");
				}
				else
				{
					throw new MessageManagerException(new StringBuffer("Cannot update the message with a new property as either the type ").append(type_).append(" or the name ").append(name_).append(" or both are incorrect").toString());
				}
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
	
	public String getName() throws MessageManagerException
	{
		String returnValue = name_;
		return returnValue;
	}
	private void setName(String argName) throws MessageManagerException
	{
		name_ = argName;
	}
	private void setContent(String argContent) throws MessageManagerException
	{
		content_ = argContent;
	}

	/**
	 * True only for a non-null type with at least one character, so an empty string counts as
	 * undefined.
	 */
	private boolean isTypeDefined() throws MessageManagerException
	{
		boolean returnValue = false;
		if( (type_ != null) && (type_.length() > 0) )
			returnValue = true;
		return returnValue;
	}
	private boolean isNameDefined() throws MessageManagerException
	{
		boolean returnValue = false;
		if( (name_ != null) && (name_.length() > 0) )
			returnValue = true;
		return returnValue;
	}
	private boolean canPropertyBeCreated() throws MessageManagerException
	{
		boolean returnValue = false;
		if( isTypeDefined() && isNameDefined() )
			returnValue = true;
		return returnValue;
	}
	private void setType(String argType) throws MessageManagerException
	{
		type_ = argType;
	}
	/**
	 * Each isX helper compares type_ ignoring case, so "BOOLEAN" matches. They dereference type_
	 * and throw NullPointerException if it is null.
	 */
	private boolean isBoolean() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("boolean") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isByte() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("byte") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isDouble() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("double") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isFloat() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("float") == 0)
			returnValue = true;
		return returnValue;
	}
	/**
	 * Both "int" and "integer", in any case, select the int setter.
	 */
	private boolean isInt() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("int") == 0)
			returnValue = true;
		else if(type_.compareToIgnoreCase("integer") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isLong() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("long") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isShort() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("short") == 0)
			returnValue = true;
		return returnValue;
	}
	private boolean isString() throws MessageManagerException
	{
		boolean returnValue = false;
		if(type_.compareToIgnoreCase("String") == 0)
			returnValue = true;
		return returnValue;
	}
	
	/**
	 * These fields are set only by the constructor through the private setters, so an instance
	 * does not change after creation. content_ stays as text and is parsed again on each
	 * updateMessage call.
	 */
	private String name_;
	private String content_;
	private String type_;
}
