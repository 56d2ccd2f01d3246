// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

// A message: ordered parts, typed headers (in the order they were set), correlation id and reply-to.
public class HostMessage implements XQMessage
{
	private ArrayList<XQPart> parts_ = new ArrayList<XQPart>();
	private LinkedHashMap<String, Object> headers_ = new LinkedHashMap<String, Object>();
	private String correlationId_;
	private XQAddress replyTo_;

	public HostMessage()
	{
	}

	// A copy of the message: headers, correlation id, reply-to and a copy of each part.
	public HostMessage(HostMessage argMessage)
	{
		headers_.putAll(argMessage.headers_);
		correlationId_ = argMessage.correlationId_;
		replyTo_ = argMessage.replyTo_;
		for (XQPart part : argMessage.parts_)
		{
			parts_.add(new HostPart(part));
		}
	}

	public XQAddress getReplyTo()
	{
		return replyTo_;
	}

	public void addPart(XQPart argPart)
	{
		parts_.add(argPart);
	}

	public void addPartAt(XQPart argPart, int argIndex)
	{
		parts_.add(argIndex, argPart);
	}

	public boolean containsHeader(String argName)
	{
		return headers_.containsKey(argName);
	}

	public XQPart createPart()
	{
		return new HostPart(null, null);
	}

	public XQPart createPart(String argContent, String argContentType)
	{
		return new HostPart(argContent, argContentType);
	}

	public boolean doesPartExist(String argContentId)
	{
		return getPart(argContentId) != null;
	}

	public String getCorrelationId()
	{
		return correlationId_;
	}

	public Iterator getHeaderNames()
	{
		return new ArrayList<String>(headers_.keySet()).iterator();
	}

	public Object getHeaderValue(String argName)
	{
		return headers_.get(argName);
	}

	// As in JMS, a header set as a string is read as an int by parsing it.
	public int getIntHeader(String argName)
	{
		Object value = headers_.get(argName);
		int returnValue = value instanceof Number ? ((Number)value).intValue() : Integer.parseInt(String.valueOf(value));
		return returnValue;
	}

	public XQPart getPart(String argContentId)
	{
		XQPart returnValue = null;
		for (XQPart part : parts_)
		{
			if (returnValue == null && argContentId != null && argContentId.equals(part.getContentId()))
			{
				returnValue = part;
			}
		}
		return returnValue;
	}

	public XQPart getPart(int argIndex)
	{
		XQPart returnValue = argIndex >= 0 && argIndex < parts_.size() ? parts_.get(argIndex) : null;
		return returnValue;
	}

	public int getPartCount()
	{
		return parts_.size();
	}

	public String getStringHeader(String argName)
	{
		Object value = headers_.get(argName);
		String returnValue = value == null ? null : value.toString();
		return returnValue;
	}

	public void removeAllParts()
	{
		parts_.clear();
	}

	public void removeHeader(String argName)
	{
		headers_.remove(argName);
	}

	public void removePart(String argContentId)
	{
		parts_.remove(getPart(argContentId));
	}

	public void removePart(int argIndex)
	{
		parts_.remove(argIndex);
	}

	public void replacePart(XQPart argPart, String argContentId)
	{
		int index = parts_.indexOf(getPart(argContentId));
		if (index >= 0)
		{
			parts_.set(index, argPart);
		}
	}

	public void replacePart(XQPart argPart, int argIndex)
	{
		parts_.set(argIndex, argPart);
	}

	public void setBooleanHeader(String argName, boolean argValue)
	{
		headers_.put(argName, Boolean.valueOf(argValue));
	}

	public void setByteHeader(String argName, byte argValue)
	{
		headers_.put(argName, Byte.valueOf(argValue));
	}

	public void setCorrelationId(String argCorrelationId)
	{
		correlationId_ = argCorrelationId;
	}

	public void setDoubleHeader(String argName, double argValue)
	{
		headers_.put(argName, Double.valueOf(argValue));
	}

	public void setFloatHeader(String argName, float argValue)
	{
		headers_.put(argName, Float.valueOf(argValue));
	}

	public void setIntHeader(String argName, int argValue)
	{
		headers_.put(argName, Integer.valueOf(argValue));
	}

	public void setLongHeader(String argName, long argValue)
	{
		headers_.put(argName, Long.valueOf(argValue));
	}

	// Replaces the part with that content id, or appends one.
	public void setPartFromDocument(String argContentId, Document argDocument)
	{
		XQPart part = getPart(argContentId);
		if (part == null)
		{
			part = createPart();
			part.setContentId(argContentId);
			parts_.add(part);
		}
		part.setContent(toXML(argDocument), "text/xml");
	}

	// Replaces the part at that index, or appends one when the index is the part count.
	public void setPartFromDocument(int argIndex, Document argDocument)
	{
		if (argIndex == parts_.size())
		{
			parts_.add(createPart());
		}
		parts_.get(argIndex).setContent(toXML(argDocument), "text/xml");
	}

	public void setReplyTo(XQAddress argAddress)
	{
		replyTo_ = argAddress;
	}

	public void setShortHeader(String argName, short argValue)
	{
		headers_.put(argName, Short.valueOf(argValue));
	}

	public void setStringHeader(String argName, String argValue)
	{
		headers_.put(argName, argValue);
	}

	// The document as XML text, without an XML declaration.
	private static String toXML(Document argDocument)
	{
		try
		{
			StringWriter writer = new StringWriter();
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			transformer.transform(new DOMSource(argDocument), new StreamResult(writer));
			String returnValue = writer.toString();
			return returnValue;
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}
}
