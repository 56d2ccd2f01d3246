/*
 * Wraps an XQMessage with a properties view and a parts collection, and renders it as XML with an
 * ESBEvent root holding the properties first and then the parts. One constructor wraps an existing
 * XQMessage; the other creates one from a factory and fills its headers and parts from
 * configuration. The properties and parts objects keep a reference back to this instance and read
 * the XQMessage through getMessage, so message_ must be set before either factory runs.
 */
package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessageParts;
import com.bradetec.sts.esbMessage.ESBMessageProperties;
import com.bradetec.sts.esbMessage.config.ESBMessageConfig;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;

public class ESBMessageImpl implements ESBMessage
{
		
	
	/**
	 * Constructor
	 * @param message
	 * @throws ESBServiceException
	 */
	public ESBMessageImpl(XQMessage message)
		throws ESBServiceException
	{
		try
		{
			// message_ is still null here, so the set-once check in setMessage passes.
			setMessage(message);
			properties_ = ESBMessagePropertiesFactory.create(this);
					
			System.out.println("The number of parts = "+message.getPartCount());
			
			// Create the parts
			parts_ = ESBMessagePartsFactory.create(message,this);
		}
		catch(Exception e)
		{
			// Exceptions already of the declared type pass through unchanged; anything else, such
			// as a failure inside the part factory, is wrapped.
			if(e instanceof ESBServiceException)
			{
				throw (ESBServiceException)e;
			}
			else
			{
				throw new ESBServiceException(e);
			}
		}
	}
	
	
	/**
	 * Constructor from ESBMessageConfig
	 * @param messageFactory
	 * @param messageConfig
	 * @throws ESBMessageException
	 */
	public ESBMessageImpl(XQMessageFactory messageFactory,ESBMessageConfig messageConfig)
		throws ESBMessageException
	{
		try
		{
			// Create the XQMessage
			message_ = messageFactory.createMessage();
			// The configured JMS header definitions are applied to the new message before the
			// property and part factories run, since the property config then updates the same
			// message through getMessage.
			messageConfig.getJMSMessageProperties().getPropertyDefinitions().updateMessage(message_);
			properties_ = ESBMessagePropertiesFactory.create(messageConfig.getMessageProperties(),this);
		
			// Create the parts
			parts_ = ESBMessagePartsFactory.create
				(messageConfig.getMessageParts(),this);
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

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessage#deletePart(int)
	 */
	public void deletePart(int index) throws ESBMessageException
	{
		try
		{
			// The part is removed from the XQMessage first and the whole parts collection is then
			// rebuilt from it, so index and content-ID lookups match the message again; for
			// example, deleting index 1 of three parts leaves two wrappers at indexes 0 and 1.
			message_.removePart(index);
			parts_ = ESBMessagePartsFactory.create(message_,this);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessage#deletePart(java.lang.String)
	 */
	public void deletePart(String partName) throws ESBMessageException
	{
		try
		{
			message_.removePart(partName);
			parts_ = ESBMessagePartsFactory.create(message_,this);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
	}

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessage#doesPartExist(int)
	 */
	public boolean doesPartExist(int index) throws ESBMessageException
	{
		// Pure range check against the wrapper count, with no exception on bad input: with three
		// parts, 2 gives true while 3 and -1 give false.
		boolean returnValue = (index >= 0) && (index < parts_.count());
		return returnValue;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessage#doesPartExist(java.lang.String)
	 */
	public boolean doesPartExist(String partName) throws ESBMessageException
	{
		// Looks up by content ID; parts without a content ID are never found this way.
		boolean returnValue = parts_.doesPartExist(partName);
		return returnValue;
	}

	public String asXML(String namespacePrefix,String namespaceURI) 
		throws ESBMessageException
	{
		try
		{
			String xmlString = null;
			
			if(xmlString == null)
			{	
				// Create XML Output Stream
				XMLOutputStream messageStream = XMLOutputStreamFactory.create();
				messageStream.startDocument();
		
				// Start the tag
				messageStream.startTag("ESBEvent");
				// Added straight after startTag so the attribute lands on the ESBEvent element and
				// declares its default namespace.
				messageStream.addAttribute("xmlns",namespaceURI);
		
				// Create within the message the properties
				propertiesToXML(messageStream);
		
				// Create within the message the parts
				partsToXML(messageStream);
		
				// Return the string
				messageStream.endDocument();
				xmlString = messageStream.toString();
			}
			
			return(xmlString);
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
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessage#asXML()
	 */
	public String asXML() throws ESBMessageException
	{
		try
		{
			String xmlString = null;
			
			if(xmlString == null)
			{	
				// Create XML Output Stream
				XMLOutputStream messageStream = XMLOutputStreamFactory.create();
				messageStream.startDocument();
		
				// Start the tag
				messageStream.startTag("ESBEvent");
		
				// Create within the message the properties
				propertiesToXML(messageStream);
		
				// Create within the message the parts
				partsToXML(messageStream);
		
				// Return the string
				messageStream.endDocument();
				xmlString = messageStream.toString();
			}
			
			return(xmlString);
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
	
	private void partsToXML(XMLOutputStream messageStream)
		throws ESBMessageException
	{
		try
		{
			// When there are no parts the Parts element is simply left out.
			if(parts_!=null)
			{
				parts_.asXML(messageStream);
			}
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
		
	private void propertiesToXML(XMLOutputStream messageStream)
		throws ESBMessageException
	{
		try
		{
			if(properties_!=null)
			{
				properties_.asXML(messageStream);
			}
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
	 * Set the XQMessage
	 * @param message
	 * @throws ESBMessageException
	 */
	private void setMessage(XQMessage message)
		throws ESBMessageException
	{
		// The message is set once; a second call fails rather than swapping the message under the
		// existing part and property wrappers.
		if(message_!=null) throw new ESBMessageException("The XQMessage has already been set");
		else message_ = message;
	}
	
	
	/**
	 * Get the XQMessage
	 * @return
	 * @throws ESBMessageException
	 */
	XQMessage getMessage()
		throws ESBMessageException
	{
		// Package-private so the part and property implementations can reach the XQMessage after
		// casting their parent to this class.
		return(message_);
	}		
				
	
	// Private data
	private XQMessage message_;
	private ESBMessageParts parts_;
	private ESBMessageProperties properties_;
	
}
