/*
 * Builds the properties view of a message, either over existing headers or after applying
 * configured definitions.
 */
package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessageProperties;
import com.bradetec.sts.esbMessage.config.ESBMessagePropertiesConfig;

public class ESBMessagePropertiesFactory
{
	/**
	 * Create the properties from a message
	 * @param message
	 * @return
	 * @throws ESBMessageException
	 */
	static public ESBMessageProperties create(ESBMessage message)
		throws ESBMessageException
	{
		try
		{
			// This constructor only stores the message; headers are read when asXML runs.
			ESBMessageProperties properties = new ESBMessagePropertiesImpl(message);
			return(properties);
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
	
	static public ESBMessageProperties create
		(ESBMessagePropertiesConfig messageProperties,ESBMessage message)
		throws ESBMessageException
	{
		// Applies the definitions to the parent's XQMessage at once, so that message must already
		// be set.
		ESBMessageProperties properties = 
			new ESBMessagePropertiesImpl(messageProperties,message);
		return(properties);
	}
}
