/*
 * Builds the ordered parts collection for a message, from configuration or from the parts already
 * in an XQMessage.
 */
package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessageParts;
import com.bradetec.sts.esbMessage.config.ESBMessagePartsConfig;
import com.bradetec.xq.XQMessage;

public class ESBMessagePartsFactory
{
	static public ESBMessageParts create
		(ESBMessagePartsConfig messageParts,ESBMessage message)
		throws ESBMessageException
	{
		try
		{
			// Create the parts
			ESBMessageParts parts = new ESBMessagePartsImpl(messageParts,message);
		
			return(parts);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException)
			{
				throw (ESBMessageException)e;
			}
			else
			{
				throw new ESBMessageException(e);
			}
		}
	}
	
	/**
	 * Wraps the message's existing parts in index order; the constructor takes the parent first,
	 * the reverse of this method's arguments.
	 */
	static public ESBMessageParts create(XQMessage message,ESBMessage parent)
		throws ESBMessageException
	{
		ESBMessageParts parts= new ESBMessagePartsImpl(parent,message);
		return(parts);
	}	
}
