// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

import java.util.Iterator;

import org.w3c.dom.Document;

public interface XQMessage
{
	public void addPart(XQPart argPart);
	public void addPartAt(XQPart argPart, int argIndex);
	public boolean containsHeader(String argName);
	public XQPart createPart();
	public XQPart createPart(String argContent, String argContentType);
	public boolean doesPartExist(String argContentId);
	public String getCorrelationId();
	public Iterator getHeaderNames();
	public Object getHeaderValue(String argName);
	public int getIntHeader(String argName);
	public XQPart getPart(String argContentId);
	public XQPart getPart(int argIndex);
	public int getPartCount();
	public String getStringHeader(String argName);
	public void removeAllParts();
	public void removeHeader(String argName);
	public void removePart(String argContentId);
	public void removePart(int argIndex);
	public void replacePart(XQPart argPart, String argContentId);
	public void replacePart(XQPart argPart, int argIndex);
	public void setBooleanHeader(String argName, boolean argValue);
	public void setByteHeader(String argName, byte argValue);
	public void setCorrelationId(String argCorrelationId);
	public void setDoubleHeader(String argName, double argValue);
	public void setFloatHeader(String argName, float argValue);
	public void setIntHeader(String argName, int argValue);
	public void setLongHeader(String argName, long argValue);
	public void setPartFromDocument(String argContentId, Document argDocument);
	public void setPartFromDocument(int argIndex, Document argDocument);
	public void setReplyTo(XQAddress argAddress);
	public void setShortHeader(String argName, short argValue);
	public void setStringHeader(String argName, String argValue);
}
