/*
 * Checked exception for the requisites package, built on XQServiceException, whose constructors
 * pass a message, a cause or both straight to the parent.
 */
package com.bradetec.sts.requisites;

import com.bradetec.xq.XQServiceException;

public class RequisitesException extends XQServiceException
{
	public RequisitesException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public RequisitesException(String message)
	{
		super(message);
	}

	public RequisitesException(Throwable cause)
	{
		super(cause);
	}

}
