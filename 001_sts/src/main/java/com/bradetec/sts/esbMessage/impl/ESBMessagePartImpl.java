package com.bradetec.sts.esbMessage.impl;

import com.bradetec.sts.esbMessage.ESBMessage;
import com.bradetec.sts.esbMessage.ESBMessageException;
import com.bradetec.sts.esbMessage.ESBMessagePart;
import com.bradetec.sts.esbMessage.config.ESBMessagePartConfig;
import com.bradetec.sts.xmlstream.XMLAttributes;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.namespace.NamespaceContext;

import org.apache.xml.dtm.ref.DTMNodeList;

/**
 * One message part, bound to its XQPart and to the parent message it belongs to.
 */
public class ESBMessagePartImpl implements ESBMessagePart
{
	/**
	 * Constructor
	 * @param parent
	 * @param part
	 */
	public ESBMessagePartImpl(ESBMessage parent,XQPart part)
		throws ESBMessageException
	{
		// The parent is stored first. setPart then throws on a null part, so a part built through
		// this constructor always has part_ set.
		try
		{
			// Set the parent
			setMessage(parent);
		
			// Set the part
			setPart(part);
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
	 * Constructor
	 * @param partConfig
	 * @throws XQServiceException
	 */
	public ESBMessagePartImpl(ESBMessage parent,ESBMessagePartConfig partConfig)
		throws XQServiceException
	{
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#setProperty(java.lang.String, java.lang.String)
	 */
	public void setProperty(String property, String value)
		throws ESBMessageException
	{

	}

	/**
	 * Write the part out as XML
	 * @param messageStream
	 */
	public void asXML(XMLOutputStream messageStream)
		throws ESBMessageException
	{
		try
		{
			XQPart part = getPart();

			// Set the tag marker
			XMLTagMarker marker = messageStream.getTagMarker();

			// Start the part tag
			messageStream.startTag("Part");

			// Add the content type
			messageStream.writeTag(null,"ContentType",null,
				part.getContentType());

			// Add the content ID
			messageStream.writeTag(null,"ContentID",null,
				part.getContentId());

			// Start the contents tag
			messageStream.startTag("Contents");				
			
							
			// The content is cast to String, so non-String content fails here and surfaces as an
			// ESBMessageException. The text is then written in one of three forms: with a leading
			// declaration stripped, as raw XML, or line by line.
			String content = (String)getPart().getContent();
			
			// Content starts with a processing instruction
			if(content.startsWith("<?"))
			{
				// Trim off the processing instruction
				int endPIIndex = content.indexOf("?>");
				// Only the first declaration is removed. For example, "<?xml
				// version=\"1.0\"?><a/>" has "?>" at index 19, so substring(21) yields "<a/>".
				String updated = content.substring(endPIIndex+2);
				
				// Add the content directly
				messageStream.writeTagData(updated);
			}
			
			// the content is directly XML
			else if(content.startsWith("<"))
			{			
				// Add the content directly
				messageStream.writeTagData(content);				
			}
			
			// The content is not XML. Just print it out
			else
			{
				// Write it out line by line
				getXMLContent(content,messageStream);
			}			
			
			// Close the part tags
			messageStream.closeTags(marker);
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
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathPredicate(java.lang.String, javax.xml.namespace.NamespaceContext)
	 */
	public boolean executeXPathPredicate(String expression, NamespaceContext namespaces)
		throws ESBMessageException
	{
		boolean executed = false;
		return executed;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathStatement(java.lang.String, javax.xml.namespace.NamespaceContext, java.lang.String)
	 */
	public DTMNodeList executeXPathStatement(String expression, NamespaceContext namespaces,String partID)
		throws ESBMessageException
	{
		DTMNodeList executed = null;		
		return executed;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathPredicate(java.lang.String)
	 */
	public boolean executeXPathPredicate(String expression)
		throws ESBMessageException
	{
		boolean result = false;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathStatement(java.lang.String)
	 */
	public DTMNodeList executeXPathStatement(String expression)
		throws ESBMessageException
	{
		DTMNodeList result = null;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathString(java.lang.String)
	 */
	public String executeXPathString(String expression)
		throws ESBMessageException
	{
		String result = null;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXSLT(java.lang.String, java.util.Properties, java.lang.String)
	 */
	public String executeXSLT(String stylesheet, Properties properties,String partName)
		throws ESBMessageException
	{
		String result = null;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXSLT(java.lang.String, java.util.Properties)
	 */
	public String executeXSLT(String stylesheet, Properties properties)
		throws ESBMessageException
	{
		String result = null;
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#getContentID()
	 */
	public String getContentID()
		throws ESBMessageException
	{
		// Throws instead of returning null. addPart calls hasContentID first so that it never
		// reaches this throw.
		String contentID = getPart().getContentId();
		
		if(contentID==null) throw new ESBMessageException
			("The content ID retrieve is null");
		
		return contentID;
	}	
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#hasContentID()
	 */
	public boolean hasContentID()
		throws ESBMessageException
	{
		boolean result = false;
		
		// Get the content ID
		String contentID = getPart().getContentId();
		
		// If its null, it doesn't have one
		if(contentID!=null)
		{
			result = true;
		}
		
		return(result);
	}	
	
	/**
	 * Get the content as XML
	 * @param content
	 * @param messageStream
	 * @throws ESBMessageException
	 */
	private void getXMLContent(String content,XMLOutputStream messageStream)
		throws ESBMessageException
	{
		// StringTokenizer skips empty tokens, so blank lines produce no Line element, and each
		// line is trimmed. For example, "a\n\n b" gives two Line elements, "a" and "b".
		try
		{
			// Assign a tokenizer which will break out at the end of 
			// line
			StringTokenizer tokenizer = new StringTokenizer(content,"\n");

			// Start the Document
			messageStream.startTag("Document");

			// Go through each line
			int lineNumber=1;
			while(tokenizer.hasMoreTokens())
			{
				// Get the line itself
				String line = (String)tokenizer.nextElement();
				line = line.trim();
	
				// Add the line attributes
				XMLAttributes linePro = new XMLAttributes();
				linePro.addAttribute("lineNumber",Integer.toString(lineNumber));

				// Set the line content
				messageStream.writeTag(null,"Line",null,line);
	
				// Increase the line number
				lineNumber++;
			}

			// End the document
			messageStream.endTag();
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
	 * Set the XQPart
	 * @param part
	 * @throws ESBMessageException
	 */
	private void setPart(XQPart part)
		throws ESBMessageException
	{
		if(part==null) throw new ESBMessageException
			("The XQPart for an ESBMessagePart must be defined");
		else part_= part;
	}
	
	/**
	 * Get the XQPart
	 * @return
	 * @throws ESBMessageException
	 */
	private XQPart getPart()
		throws ESBMessageException
	{
		// Null for a part built from an ESBMessagePartConfig, because that constructor sets no
		// fields.
		return(part_);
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
		// The cast assumes the parent is an ESBMessageImpl. Any other ESBMessage implementation
		// makes this throw ClassCastException.
		ESBMessageImpl messageImpl = (ESBMessageImpl)message_;
		return messageImpl;
	}	
	
	
	/**
	 * Set the parent ESBMessage
	 * @param message
	 * @throws ESBMessageException
	 */
	private void setMessage(ESBMessage message)
		throws ESBMessageException
	{
		try
		{
			message_=message;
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
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#doesPropertyExist(java.lang.String)
	 */
	public boolean doesPropertyExist(String propertyName)
		throws ESBMessageException
	{
		boolean exists = false;
		// Looks the property up in the part header. A header whose value is null counts as absent.
		if(part_.getHeader().getValue(propertyName)!=null)
		{
			exists = true;
		}
		return(exists);
	}

	// Private member data
	private XQPart part_;
	private ESBMessage message_;
}
