// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

public interface XQAddressFactory
{
	public XQAddress createEndpointAddress(String argName);
	public XQAddress createProcessAddress(String argName);
	public XQAddress createServiceAddress(String argName);
}
