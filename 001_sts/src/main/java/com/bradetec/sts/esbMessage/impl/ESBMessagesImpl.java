package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessages;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.util.Hashtable;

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
			keyedMessages_.put("OriginalMessage", argMessage);
			keyedMessages_.put("DefaultResponse", argMessage);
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
	 * Fails if the name is already bound; otherwise stores a new empty message from the context's
	 * factory under that name, but the return value is always null.
	 */
	public ESBMessage createMessage(String argName) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = null;
			// Goes through getMessage, so an entry that is not an ESBMessage fails here with a
			// wrapped ClassCastException instead of returning true.
			if (doesMessageExist(argName) == true)
				throw new XQServiceException("The message named " + argName + " is already defined and cannot be created");
			
            XQMessage message = context_.getMessageFactory().createMessage();
			addMessage(argName, message);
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
	 * Entries are cast to ESBMessage on the way out, and the constructor and addMessage store
	 * XQMessage objects, so this cast succeeds only if those objects also implement ESBMessage.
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
	 * Only checks that the source exists; nothing is stored under the target name and null is
	 * always returned.
	 */
	public ESBMessage createCopyOfMessage(String argOriginalMessage, String argTargetMessage) throws XQServiceException
	{
		try
		{
			ESBMessage returnValue = null;
			ESBMessage originalMessage = getMessage(argOriginalMessage);
			if (originalMessage == null)
				throw new XQServiceException("Cannot create a copy of the original message as it does not exist : " + argOriginalMessage);
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			throw new XQServiceException(e);	
		}
	}

	public ESBMessage createCopyOfMessageByXSLT(String argOriginalMessage, String argTargetMessage, String argStylesheet) throws XQServiceException
	{
		return null;
	}

	/**
	 * The target name is bound to the same object as the source, so changes through either name
	 * show through both; an existing target entry is silently replaced.
	 */
	public ESBMessage createReferenceToMessage(String argOriginalMessage, String argTargetMessage) throws XQServiceException
	{
		try 
		{
			ESBMessage returnValue = null;
			ESBMessage originalMessage = getMessage(argOriginalMessage);
			if (originalMessage == null)
				throw new XQServiceException("Cannot create a reference to a message that does not exist, " + argOriginalMessage);
			keyedMessages_.put(argTargetMessage, originalMessage);
			returnValue = originalMessage;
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
	private void addMessage(String argName, XQMessage argMessage) throws XQServiceException
	{
		keyedMessages_.put(argName, argMessage);
	}
	
	/**
	 * Name to message map; Hashtable rejects null keys and null values.
	 */
	private Hashtable keyedMessages_ = new Hashtable();
	private InvocationContext context_;
}
