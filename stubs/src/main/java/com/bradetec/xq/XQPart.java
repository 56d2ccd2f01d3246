// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

public interface XQPart
{
	public Object getContent();
	public String getContentId();
	public String getContentType();
	public XQHeader getHeader();
	public void setContent(Object argContent, String argContentType);
	public void setContentId(String argContentId);
}
