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

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.apache.xml.dtm.ref.DTMNodeList;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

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
		try
		{
			setMessage(parent);
			XQPart part = getXQMessage().createPart(partConfig.getContents(),partConfig.getContentType());
			part.setContentId(partConfig.getContentID());
			setPart(part);
			Properties properties = partConfig.getPartProperties().getProperties();
			Enumeration names = properties.propertyNames();
			while(names.hasMoreElements())
			{
				String name = (String)names.nextElement();
				setProperty(name,properties.getProperty(name));
			}
			getXQMessage().addPart(part);
		}
		catch(Exception e)
		{
			if(e instanceof XQServiceException) throw (XQServiceException)e;
			throw new XQServiceException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#setProperty(java.lang.String, java.lang.String)
	 */
	public void setProperty(String property, String value)
		throws ESBMessageException
	{
		try
		{
			getPart().getHeader().setValue(property,value);
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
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
		boolean executed = ((Boolean)evaluate(expression,namespaces,XPathConstants.BOOLEAN)).booleanValue();
		return executed;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathStatement(java.lang.String, javax.xml.namespace.NamespaceContext, java.lang.String)
	 */
	public DTMNodeList executeXPathStatement(String expression, final NamespaceContext namespaces,final String defaultNamespace)
		throws ESBMessageException
	{
		// The default namespace is the one of the empty prefix, as in "/:order/:id"
		NamespaceContext context = (defaultNamespace == null) ? namespaces : new NamespaceContext()
		{
			public String getNamespaceURI(String prefix)
			{
				return "".equals(prefix) ? defaultNamespace : (namespaces == null ? null : namespaces.getNamespaceURI(prefix));
			}
			public String getPrefix(String uri)
			{
				return (namespaces == null) ? null : namespaces.getPrefix(uri);
			}
			public Iterator getPrefixes(String uri)
			{
				return (namespaces == null) ? null : namespaces.getPrefixes(uri);
			}
		};
		DTMNodeList executed = (DTMNodeList)evaluate(expression,context,XPathConstants.NODESET);		
		return executed;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathPredicate(java.lang.String)
	 */
	public boolean executeXPathPredicate(String expression)
		throws ESBMessageException
	{
		boolean result = executeXPathPredicate(expression,null);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathStatement(java.lang.String)
	 */
	public DTMNodeList executeXPathStatement(String expression)
		throws ESBMessageException
	{
		DTMNodeList result = executeXPathStatement(expression,null,null);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXPathString(java.lang.String)
	 */
	public String executeXPathString(String expression)
		throws ESBMessageException
	{
		String result = (String)evaluate(expression,null,XPathConstants.STRING);
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXSLT(java.lang.String, java.util.Properties, java.lang.String)
	 */
	public String executeXSLT(String stylesheet, Properties properties,String outputEncoding)
		throws ESBMessageException
	{
		try
		{
			String result = null;
			StringWriter outputWriter = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer
				(new StreamSource(new StringReader(stylesheet)));
			if(properties != null)
			{
				Enumeration keys = properties.keys();
				while(keys.hasMoreElements())
				{
					String key = (String)keys.nextElement();
					transformer.setParameter(key,properties.get(key));
				}
			}
			if(outputEncoding != null) transformer.setOutputProperty(OutputKeys.ENCODING,outputEncoding);
			transformer.transform(new DOMSource(parseContent()),new StreamResult(outputWriter));
			result = outputWriter.toString();
			return result;
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.bradetec.sts.esbMessage.ESBMessagePart#executeXSLT(java.lang.String, java.util.Properties)
	 */
	public String executeXSLT(String stylesheet, Properties properties)
		throws ESBMessageException
	{
		String result = executeXSLT(stylesheet,properties,null);
		return result;
	}
	
	/**
	 * Evaluate an XPath expression on this part's content
	 */
	private Object evaluate(String expression, NamespaceContext namespaces, QName returnType)
		throws ESBMessageException
	{
		try
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			if(namespaces != null) xpath.setNamespaceContext(namespaces);
			Object result = xpath.evaluate(expression,parseContent(),returnType);
			return result;
		}
		catch(Exception e)
		{
			if(e instanceof ESBMessageException) throw (ESBMessageException)e;
			throw new ESBMessageException(e);
		}
	}
	
	/**
	 * Parse this part's content, without loading external entities or external DTDs
	 */
	private Document parseContent()
		throws Exception
	{
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = factory.newDocumentBuilder().parse
			(new InputSource(new StringReader((String)getPart().getContent())));
		return document;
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
				messageStream.writeTag(null,"Line",linePro,line);
	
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
