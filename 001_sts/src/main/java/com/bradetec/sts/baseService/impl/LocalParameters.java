/*
 * Gives the hostname and IP address of the local container.
 */
package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

public interface LocalParameters
{
	public String getHostname() throws XQServiceException;
	
	public String getIPAddress() throws XQServiceException;
}
