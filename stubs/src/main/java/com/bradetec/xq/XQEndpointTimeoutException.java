// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

// Thrown by XQEndpoint.call when no reply arrives within the timeout.
public class XQEndpointTimeoutException extends XQServiceException
{
	public XQEndpointTimeoutException(String argMessage) { super(argMessage); }
}
