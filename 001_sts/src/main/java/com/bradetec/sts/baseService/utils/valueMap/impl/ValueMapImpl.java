/*
 * Looks up a mapped value in one of two tables and falls back to a default when nothing matches.
 */
package com.bradetec.sts.baseService.utils.valueMap.impl;

import com.bradetec.sts.baseService.utils.valueMap.ValueMap;
import com.bradetec.xq.XQServiceException;

import java.util.Hashtable;

public class ValueMapImpl implements ValueMap {
	public String getValue(String argOriginalValue, boolean argCaseSensitive) throws XQServiceException {
		try {
			String returnValue = null;
			if (argCaseSensitive) {
				returnValue =  (String)keyedValues_.get(argOriginalValue);
			}
			else {
				// The input is upper-cased under the default locale before the lookup, so keys in
				// this table must be stored upper-case; a null input throws in either branch and
				// is wrapped below.
				returnValue =  (String)caseInSensitiveValues_.get(argOriginalValue.toUpperCase());	
			}
			
			if (returnValue == null) {
				//Is a default value defined
				if (defaultValue_ == ILLEGAL_DEFAULT_VALUE) {
					throw new XQServiceException("Error no mapped value for " + argOriginalValue);
				}
				else {
					returnValue = defaultValue_;
				}
			}
			return returnValue;
		}
		catch(Exception e) {
			if (e instanceof XQServiceException) {
				throw (XQServiceException)e;
			}
			throw new XQServiceException(e);
		}
	}
	
	private String defaultValue_ = ILLEGAL_DEFAULT_VALUE;
	private Hashtable keyedValues_ = new Hashtable();
	private Hashtable caseInSensitiveValues_ = new Hashtable();
	
	private static final String ILLEGAL_DEFAULT_VALUE = "";
}
