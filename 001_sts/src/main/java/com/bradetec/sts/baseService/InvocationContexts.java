package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * Hands out one InvocationContext per listener of the service.
 */
public interface InvocationContexts
{
	/**
	 * @param argListenerID - the listener id, starting at 1
	 * @return the context of that listener
	 */
	public InvocationContext getInvocationContext( int argListenerID ) throws XQServiceException;
}
