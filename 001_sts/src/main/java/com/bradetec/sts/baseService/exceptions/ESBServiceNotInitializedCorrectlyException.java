package com.bradetec.sts.baseService.exceptions;

import com.bradetec.sts.baseService.ESBServiceException;

/**
 * This exception is thrown if the base service has not executed local data
 * structures that hold the configuration data to correctly execuite the local 
 * services function.  For example, correctly initialized code should 
 * call the initialized method at the start of the initialized method that extends 
 * BaseServiceImpl. This should be thrown before during the execution of a
 * service.
 * 
 */
public class ESBServiceNotInitializedCorrectlyException extends ESBServiceException {

	/**
	 * The constructors only delegate to ESBServiceException, so message and cause behave exactly
	 * as in the parent class.
	 */
	public ESBServiceNotInitializedCorrectlyException() {
		super();
	}

	/**
	 * @param message
	 */
	public ESBServiceNotInitializedCorrectlyException(String message) {
		super(message);
	}

	/**
	 * @param message
	 * @param cause
	 */
	public ESBServiceNotInitializedCorrectlyException(
		String message,
		Throwable cause) {
		super(message, cause);
	}

	/**
	 * @param cause
	 */
	public ESBServiceNotInitializedCorrectlyException(Throwable cause) {
		super(cause);
	}

}
