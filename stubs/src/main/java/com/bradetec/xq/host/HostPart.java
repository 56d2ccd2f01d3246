// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.util.Iterator;

import com.bradetec.xq.XQHeader;
import com.bradetec.xq.XQPart;

// A message part: content, content id, content type and part header.
public class HostPart implements XQPart
{
	private Object content_;
	private String contentId_;
	private String contentType_;
	private HostHeader header_ = new HostHeader();

	public HostPart(Object argContent, String argContentType)
	{
		content_ = argContent;
		contentType_ = argContentType;
	}

	// A copy of the part and its header.
	public HostPart(XQPart argPart)
	{
		this(argPart.getContent(), argPart.getContentType());
		contentId_ = argPart.getContentId();
		for (Iterator keys = argPart.getHeader().getKeys(); keys.hasNext();)
		{
			String key = (String)keys.next();
			header_.setValue(key, argPart.getHeader().getValue(key));
		}
	}

	public Object getContent()
	{
		return content_;
	}

	public String getContentId()
	{
		return contentId_;
	}

	public String getContentType()
	{
		return contentType_;
	}

	public XQHeader getHeader()
	{
		return header_;
	}

	public void setContent(Object argContent, String argContentType)
	{
		content_ = argContent;
		contentType_ = argContentType;
	}

	public void setContentId(String argContentId)
	{
		contentId_ = argContentId;
	}
}
