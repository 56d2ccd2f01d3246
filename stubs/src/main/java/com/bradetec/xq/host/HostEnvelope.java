// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;

public class HostEnvelope implements XQEnvelope
{
	private XQMessage message_;

	public HostEnvelope(XQMessage argMessage)
	{
		message_ = argMessage;
	}

	public XQMessage getMessage()
	{
		return message_;
	}
}
