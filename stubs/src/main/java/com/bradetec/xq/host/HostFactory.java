// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;

// The address, message and envelope factories.
public class HostFactory implements XQAddressFactory, XQMessageFactory, XQEnvelopeFactory
{
	public XQAddress createEndpointAddress(String argName)
	{
		return new HostAddress(argName, HostAddress.ENDPOINT);
	}

	public XQAddress createProcessAddress(String argName)
	{
		return new HostAddress(argName, HostAddress.PROCESS);
	}

	public XQAddress createServiceAddress(String argName)
	{
		return new HostAddress(argName, HostAddress.SERVICE);
	}

	public XQMessage createMessage()
	{
		return new HostMessage();
	}

	public XQMessage createMessage(XQMessage argMessage)
	{
		return new HostMessage((HostMessage)argMessage);
	}
}
