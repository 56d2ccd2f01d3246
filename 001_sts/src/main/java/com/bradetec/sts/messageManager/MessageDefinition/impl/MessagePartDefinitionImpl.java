/*
 * Holds one part definition read from a schema Part: content ID, content type, contents text and
 * index. The constructor copies only the fields the Part supplies, so absent ones stay null.
 * updateMessage uses the stored values to create a fresh XQPart and add it to the message. Each
 * call adds another part, so applying the same definition twice leaves two parts on the message.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinition;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class MessagePartDefinitionImpl implements MessagePartDefinition
{
	public MessagePartDefinitionImpl(Part argMessagePart) throws MessageManagerException
	{
		try 
		{
			// The content ID is kept as a string. When it is absent, contentID_ stays null, and
			// the part collection then lists the part without keying it.
			if (argMessagePart.getContentID() != null)
				setContentID(argMessagePart.getContentID().toString());
			if (argMessagePart.getContentType() != null)
				setType(argMessagePart.getContentType());
			// Contents are kept as the string form of the wrapped object, not the object itself, or
			// as the text of Contents when it holds no element.
			if (argMessagePart.getContents() != null)
				if (argMessagePart.getContents().getAnyObject() != null)
					setContents(argMessagePart.getContents().getAnyObject().toString());
				else
					setContents(argMessagePart.getContents().getContent());
			// The index is copied even when other fields are missing. It is exposed through
			// getIndex only; updateMessage ignores it, so parts are added in call order.
			setIndex(argMessagePart.getPartIndex());			
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}
	
	/**
	 * Adds the defined part after the message's existing parts.
	 */
	public void updateMessage(XQMessage argMessage) throws MessageManagerException
	{
		try
		{
			// The part is built from the stored strings, which may be null when the Part lacked a
			// type or contents.
			XQPart part = argMessage.createPart(contents_, contentType_);
			part.setContentId(contentID_);
			argMessage.addPart(part);
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}

	public String getContentID() throws MessageManagerException
	{
		return contentID_;
	}
	
	private void setContentID(String argContentID) throws MessageManagerException
	{
		contentID_ = argContentID;
	}
	
	public String getContents() throws MessageManagerException
	{
		return contents_;
	}
	
	public int getIndex() throws MessageManagerException
	{
		return index_;
	}
	
	private void setIndex(int argIndex) throws MessageManagerException
	{
		index_ = argIndex;
	}
	
	public String getType() throws MessageManagerException
	{
		return contentType_;
	}
	
	private void setType(String argType) throws MessageManagerException
	{
		contentType_ = argType;
	}
	
	private void setContents(String argContents) throws MessageManagerException
	{
		contents_ = argContents;
	}
	
	private String contentType_;
	private String contents_;
	private int index_;
	private String contentID_;
}
