/*
 * Builds LocalParameters backed by LocalParametersImpl; the time offset it stores is readable only
 * through that class.
 */
package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

public class LocalParametersFactory
{
	public static LocalParameters create( String argHostName, String argIPAddress, long argLocalTimeOffset ) throws XQServiceException
	{
		LocalParameters returnValue = new LocalParametersImpl( argHostName, argIPAddress, argLocalTimeOffset );
		
		return returnValue;
	}
}
