package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageFactory;
import com.bradetec.sts.esbMessage.ESBMessages;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public class ESBMessagesImpl implements ESBMessages
{
	/**
	 * Both reserved keys start out pointing at the same incoming message, so until one key is
	 * rebound the original and the default response are one object.
	 */
	public ESBMessagesImpl(InvocationContext argContext, XQMessage argMessage) throws XQServiceException 
	{
		try
		{
			ESBMessage message = ESBMessageFactory.create(argMessage);
			keyedMessages_.put("OriginalMessage", message);
			keyedMessages_.put("DefaultResponse", message);
			context_ = argContext;
		}
		catch (Exception e)
		{
			// Checked exceptions already of the service type pass through unchanged; anything else
			// is wrapped once so callers only see XQServiceException.
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);
		}
	}

	/**
	 * Returns null if the name is already bound; otherwise stores a new empty message from the
	 * context's factory under that name and returns it.
	 */
	public ESBMessage createMessage(String argName) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = null;
			if (doesMessageExist(argName) == false)
			{
				XQMessage message = context_.getMessageFactory().createMessage();
				returnValue = ESBMessageFactory.create(message);
				addMessage(argName, returnValue);
			}
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);
		}
	}

	/**
	 * True only when the name maps to a non-null entry; a null name makes Hashtable throw, which
	 * is wrapped.
	 */
	public boolean doesMessageExist(String argMessageName) throws XQServiceException
	{
		try
		{
			boolean returnValue = false;
			if (getMessage(argMessageName) != null)
				returnValue = true;			
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}
	
	/**
	 * Returns null when no message has this name.
	 */
	public ESBMessage getMessage(String argMessageName) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = (ESBMessage)keyedMessages_.get(argMessageName);
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}

	/**
	 * Stores a copy of the source's XQMessage, made by the context's factory, under the target name.
	 * Returns null and stores nothing if the target name is already bound.
	 */
	public ESBMessage createCopyOfMessage(String argTargetMessage, String argOriginalMessage) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = null;
			ESBMessage originalMessage = getMessage(argOriginalMessage);
			if (originalMessage == null)
				throw new XQServiceException("Cannot create a copy of the original message as it does not exist : " + argOriginalMessage);
			if (doesMessageExist(argTargetMessage) == false)
			{
				XQMessage copy = context_.getMessageFactory().createMessage(((ESBMessageImpl)originalMessage).getMessage());
				returnValue = ESBMessageFactory.create(copy);
				addMessage(argTargetMessage, returnValue);
			}
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}

	/**
	 * The stylesheet runs over the source's ESBEvent XML, and the ESBEvent it produces becomes the
	 * new message stored under the target name. Returns null and stores nothing if the target name
	 * is already bound.
	 */
	public ESBMessage createCopyOfMessageByXSLT(String argTargetMessage, String argOriginalMessage, String argStylesheet) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = null;
			ESBMessage originalMessage = getMessage(argOriginalMessage);
			if (originalMessage == null)
				throw new XQServiceException("Cannot create a copy of the original message as it does not exist : " + argOriginalMessage);
			if (doesMessageExist(argTargetMessage) == false)
			{
				StringWriter output = new StringWriter();
				Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(new StringReader(argStylesheet)));
				transformer.transform(new StreamSource(new StringReader(originalMessage.asXML())), new StreamResult(output));
				returnValue = ESBMessageFactory.create(context_.getMessageFactory(), output.toString());
				addMessage(argTargetMessage, returnValue);
			}
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}

	/**
	 * The target name is bound to the same object as the source, so changes through either name
	 * show through both. Returns null and stores nothing if the target name is already bound.
	 */
	public ESBMessage createReferenceToMessage(String argTargetMessage, String argOriginalMessage) throws XQServiceException
	{
		try 
		{
			ESBMessage returnValue = null;
			ESBMessage originalMessage = getMessage(argOriginalMessage);
			if (originalMessage == null)
				throw new XQServiceException("Cannot create a reference to a message that does not exist, " + argOriginalMessage);
			if (doesMessageExist(argTargetMessage) == false)
			{
				keyedMessages_.put(argTargetMessage, originalMessage);
				returnValue = originalMessage;
			}
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}

	public ESBMessage getDefaultResponse() throws XQServiceException
	{
		return getMessage("DefaultResponse");
	}

	public ESBMessage getOriginalMessage() throws XQServiceException
	{
		return getMessage("OriginalMessage");
	}

	/**
	 * Puts without a duplicate check, so callers must check existence first.
	 */
	private void addMessage(String argName, ESBMessage argMessage) throws XQServiceException
	{
		keyedMessages_.put(argName, argMessage);
	}
	
	/**
	 * Name to message map; Hashtable rejects null keys and null values.
	 */
	private Hashtable keyedMessages_ = new Hashtable();
	private InvocationContext context_;
}
