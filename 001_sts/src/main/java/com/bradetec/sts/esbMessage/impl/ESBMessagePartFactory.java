/*
 * Creates one part wrapper, either around an XQPart already in a message or as a new XQPart built
 * from configuration, which the part constructor also adds to the parent's XQMessage; both paths
 * report failures as XQServiceException.
 */
package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessagePart;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

public class ESBMessagePartFactory
{
	/**
	 * Create from XQPart
	 * @param parent
	 * @param part
	 * @return
	 */
	static public ESBMessagePart create
		(ESBMessage parent,XQPart part)
		throws XQServiceException
	{
		try
		{
			// Create the part
			ESBMessagePart messagePart = new ESBMessagePartImpl
				(parent,part);
			
			return(messagePart);
		}
		catch(Exception e)
		{
			if(e instanceof XQServiceException)
			{
				throw (XQServiceException)e;
			}
			else
			{
				throw new XQServiceException(e);
			}
		}		
	}
	
	/**
	 * Create from an ESBMessagePartConfig
	 * @param message
	 * @param part
	 * @return
	 */
	static public ESBMessagePart create
		(ESBMessage message,ESBMessagePartConfig part)
		throws XQServiceException
	{
		// The parent must be an ESBMessageImpl whose XQMessage is already set, since the new part
		// is created on and added to that message.
		try
		{
			// Create the part
			ESBMessagePart messagePart = new ESBMessagePartImpl
				(message,part);
					
			return(messagePart);
		}
		catch(Exception e)
		{
			if(e instanceof XQServiceException)
			{
				throw (XQServiceException)e;
			}
			else
			{
				throw new XQServiceException(e);
			}
		}		
	}	
}
