package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessageProperties;
import com.bradetec.sts.esbMessage.config.ESBMessagePropertiesConfig;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLString;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

import java.util.Iterator;

import progress.message.jimpl.Queue;
import progress.message.jimpl.Topic;

/**
 * Writes the headers of the parent's XQMessage as XML. Names starting with "JMS" go into
 * JMSProperties, and all others go into MessageProperties.
 */
public class ESBMessagePropertiesImpl implements ESBMessageProperties
{
	
	/**
	 * The message must be an ESBMessageImpl, because getXQMessage casts it to that type.
	 */
	public ESBMessagePropertiesImpl(ESBMessage message)
		throws ESBMessageException
	{
		// Set the message
		message_ = message;		
	}
	
	public ESBMessagePropertiesImpl(ESBMessagePropertiesConfig messageProperties,ESBMessage message)
		throws ESBMessageException
	{
		try
		{
			message_ = message;
			messageProperties.getPropertyDefinitions().updateMessage(getXQMessage());
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
	}	

	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessageProperties#asXML(com.bradetec.sts.xmlstream.XMLOutputStream)
	 */
	public void asXML(XMLOutputStream messageStream)
		throws XQServiceException
	{
		try
		{
			// Add the header
			XMLTagMarker marker = messageStream.getTagMarker();
			// The marker is taken before this tag opens, so the closeTags call at the end closes
			// everything opened from here on.
			messageStream.startTag("JMSProperties");

			// Go through the message headers
			Iterator itr = getXQMessage().getHeaderNames();

			// The prefix test is case-sensitive, so a header named "jmsX" goes into
			// MessageProperties.
			while(itr.hasNext())
			{
				// Get the current header name and set the value
				// as the blank set at first
				String headerName = (String)itr.next();

				// If it is a JMS message header save it
				if(headerName.startsWith("JMS"))
				{
					// Write out the values
					Object headerValue = "";
					if(getXQMessage().getHeaderValue(headerName) != null)
					{
						headerValue= getXQMessage().getHeaderValue(headerName);
						writeOutHeaderProperty(messageStream,headerName,headerValue);
					}

					else
					{
						// A null value still produces a Property element with a name attribute,
						// but with no type attribute and no data.
						writeOutHeaderProperty(messageStream,headerName,null);
					}
				}
			}

			// Close the header
			messageStream.endTag();

			// Now add the properties for the header
			messageStream.startTag("MessageProperties");
			// Header names are walked a second time so that each group sits in its own element.
			// Every name lands in exactly one of the two groups.
			Iterator propItr = getXQMessage().getHeaderNames();

			while(propItr.hasNext())
			{
				// Get the current header name and set the value
				// as the blank set at first
				String headerName = (String)propItr.next();

				// Do not write out the message if it starts
				// with JMS
				if(headerName.startsWith("JMS")==false)
				{
					// Write out the values
					Object headerValue = "";
					if(getXQMessage().getHeaderValue(headerName) != null)
					{
						headerValue = getXQMessage().getHeaderValue(headerName);
						writeOutHeaderProperty(messageStream,headerName,headerValue);
					}

					else
					{
						// Unlike a JMS header, a non-JMS header with a null value becomes an empty
						// element named after the header itself, not a Property element.
						messageStream.writeTag(null,headerName,null,"");
					}
				}
			}
	
			// Close the MessageProperties tag
			messageStream.endTag();
	
			// Close the remaining tags
			messageStream.closeTags(marker);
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
	 * Writes one Property element with name and type attributes and the value as text. The type
	 * follows the value's runtime class, checked in the order below.
	 */
	private void writeOutHeaderProperty
		(XMLOutputStream messageStream,String headerName,Object headerValue)
		throws ESBMessageException
	{
		try		
		{
			// Write out the header
			XMLTagMarker tagMarker = messageStream.getTagMarker();
			// The marker is taken before Property opens, so closeTags closes exactly this element
			// and anything opened inside it.
			messageStream.startTag("Property");
	
			// Add the header name
			messageStream.addAttribute("name",headerName);
	
			if(headerValue!=null)
			{
				// Determine the state of the object
				// Boolean
				if(headerValue instanceof Boolean)
				{
					// Get the value as a Boolean
					Boolean value = (Boolean)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","boolean");
	
					// Write out the document
					String data = value.toString();
					messageStream.writeTagData(data);
				}
	
				// String
				else if(headerValue instanceof String)
				{
					// Get the value as a String
					String value = (String)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","string");
	
					// Write out the document
					messageStream.writeTagData(XMLString.convertStringToXML(value));
				}
	
				// Long
				else if(headerValue instanceof Long)
				{
					// Get the value as a Long
					Long value = (Long)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","long");
	
					// Write out the document
					messageStream.writeTagData(value.toString());
				}
	
				// Integer
				else if(headerValue instanceof Integer)
				{
					// Get the value as an Integer
					Integer value = (Integer)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","int");
	
					// Write out the document
					messageStream.writeTagData(value.toString());
				}
	
				// Short
				else if(headerValue instanceof Short)
				{
					// Get the value as a Short
					Short value = (Short)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","short");
	
					// Write out the document
					messageStream.writeTagData(value.toString());
				}
	
				// Float
				else if(headerValue instanceof Float)
				{
					// Get the value as a Float
					Float value = (Float)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","float");
	
					// Write out the document
					messageStream.writeTagData(value.toString());
				}
	
				// Double
				else if(headerValue instanceof Double)
				{
					// Get the value as a Double
					Double value = (Double)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","double");
	
					// Write out the document
					messageStream.writeTagData(value.toString());
				}
	
				// Topic
				else if(headerValue instanceof Topic)
				{
					// Get the value as a Topic
					Topic value = (Topic)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","Topic");
	
					// Write out the document
					messageStream.writeTagData(XMLString.convertStringToXML(value.getTopicName()));
				}
	
				// Queue
				else if(headerValue instanceof Queue)
				{
					// Get the value as a Queue
					Queue value = (Queue)headerValue;
	
					// Add the type
					messageStream.addAttribute("type","Queue");
	
					// Write out the document
					messageStream.writeTagData(XMLString.convertStringToXML(value.getQueueName()));
				}
				else
				{
					// An unsupported type aborts the whole properties output. The catch below
					// rewraps this as an ESBMessageException, and asXML then wraps it again as an
					// XQServiceException.
					throw new XQServiceException("Unknown handler for message property "
						+headerName+" of type "+headerValue.getClass().getName());
				}
			}

			// Close the message tags
			messageStream.closeTags(tagMarker);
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
	 * Get the XQMessage
	 * @return
	 * @throws ESBMessageException
	 */
	private XQMessage getXQMessage()
		throws ESBMessageException
	{
		return(getMessageImpl().getMessage());
	}	
	
	/**
	 * Return the ESBMessageImpl
	 * @return
	 * @throws ESBMessageException
	 */
	private ESBMessageImpl getMessageImpl()
		throws ESBMessageException
	{
		ESBMessageImpl messageImpl = (ESBMessageImpl)message_;
		return messageImpl;
	}	
		
	
	// Private data
	private ESBMessage message_;
	
}
