package com.bradetec.sts.baseService.utils.timer;

import com.bradetec.sts.baseService.ESBServiceException;

/**
 * Timer failures share the ESBServiceException base, so callers can catch them with other service
 * errors.
 */
public class ESBTimerException extends ESBServiceException {

	/**
	 * Constructor for ESBTimerException.
	 */
	public ESBTimerException() {
		super();
	}

	/**
	 * Constructor for ESBTimerException.
	 * @param message
	 */
	public ESBTimerException(String message) {
		super(message);
	}

	/**
	 * Constructor for ESBTimerException.
	 * @param message
	 * @param cause
	 */
	public ESBTimerException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor for ESBTimerException.
	 * @param cause
	 */
	public ESBTimerException(Throwable cause) {
		super(cause);
	}

}
