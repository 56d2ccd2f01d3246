package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

/**
 * Manager class that encapsulates the access of the data about the local container
 * the service is running in.
 */

public class LocalParametersImpl implements LocalParameters
{
	private String hostname_ = null;
	
	private String ipAddress_ = null;
		
	/**
	 * No validation is done. Null host or address values are stored and later returned unchanged.
	 */
	public LocalParametersImpl( String argHostname, String argIPAddress, long argLocalTimeOffset ) throws XQServiceException
	{
		hostname_ = argHostname;
		
		ipAddress_ = argIPAddress;
		
		localTimeOffset_ = argLocalTimeOffset;
		
	}
	
	/* (non-Javadoc)
     * @see com.bradetec.sts.baseService.impl.LocalParameters#getHostname()
     */
    public String getHostname() throws XQServiceException
    {
    	return hostname_;
    }

	/* (non-Javadoc)
     * @see com.bradetec.sts.baseService.impl.LocalParameters#getIPAddress()
     */
    public String getIPAddress() throws XQServiceException
    {
    	return ipAddress_;
    }
    
    /**
     * This accessor is not part of the LocalParameters interface. Callers need the
     * LocalParametersImpl type to reach it.
     */
    public long getLocalTimeOffset() throws XQServiceException
    {
    	return localTimeOffset_;
    }
    
    /**
     * Initialized to 0, but the constructor always overwrites it with the supplied offset.
     */
    private long localTimeOffset_ = 0; 
}
