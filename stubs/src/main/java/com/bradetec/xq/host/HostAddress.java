// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import com.bradetec.xq.XQAddress;

// An address of one of three kinds: endpoint, process or service.
public class HostAddress implements XQAddress
{
	public static final int ENDPOINT = 1;
	public static final int PROCESS = 2;
	public static final int SERVICE = 3;

	private String name_;
	private int type_;

	public HostAddress(String argName, int argType)
	{
		name_ = argName;
		type_ = argType;
	}

	public String getName()
	{
		return name_;
	}

	public int getType()
	{
		return type_;
	}

	public String toString()
	{
		String returnValue = (type_ == ENDPOINT ? "endpoint " : type_ == PROCESS ? "process " : "service ") + name_;
		return returnValue;
	}
}
