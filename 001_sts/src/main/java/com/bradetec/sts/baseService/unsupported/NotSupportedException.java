/*
 * Signals an unsupported service as an XQServiceException whose message always begins with a fixed
 * support notice: caller text follows a double-colon separator, and a given cause is kept.
 */
package com.bradetec.sts.baseService.unsupported;

import com.bradetec.xq.XQServiceException;

public class NotSupportedException extends XQServiceException {

	/**
	 * Constructor for NotSupportedException.
	 * @param argMessage
	 */
	public NotSupportedException(String argMessage) {
		super("This service is not supported, please use www.support.example for further help :: " + argMessage);
	}
	
	public NotSupportedException(Throwable argException) {
		super("This service is not supported, please use www.support.example for further help", argException);
	}

	/**
	 * Constructor for NotSupportedException.
	 * @param message
	 * @param cause
	 */
	public NotSupportedException(String message, Throwable cause) {
		super("This service is not supported, please use www.support.example for further help :: " + message,cause);
	}

}
