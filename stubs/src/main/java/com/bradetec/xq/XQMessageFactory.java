// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

public interface XQMessageFactory
{
	public XQMessage createMessage();
	public XQMessage createMessage(XQMessage argMessage);
}
