package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * The base of the service framework's own exceptions. It is an XQServiceException, so the
 * container handles it like any other service failure.
 */
public class ESBServiceException extends XQServiceException {

	/**
	 * Each constructor passes its arguments to XQServiceException unchanged, so callers can catch
	 * either type.
	 */
	public ESBServiceException() {
		super();
	}

	/**
	 * @param message
	 */
	public ESBServiceException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ESBServiceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public ESBServiceException(Throwable cause) {
		super(cause);
	}

}
