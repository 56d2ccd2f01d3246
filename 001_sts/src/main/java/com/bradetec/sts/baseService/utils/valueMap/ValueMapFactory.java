/*
 * Creates ValueMap instances backed by ValueMapImpl, rethrowing an XQServiceException unchanged
 * and wrapping any other construction failure in a new one.
 */
package com.bradetec.sts.baseService.utils.valueMap;

import com.bradetec.sts.baseService.utils.valueMap.impl.ValueMapImpl;
import com.bradetec.xq.XQServiceException;

public class ValueMapFactory {
	public static ValueMap create(String argMap) throws XQServiceException {
		try {
			ValueMap returnValue = new ValueMapImpl();
			return returnValue;
		}
		catch(Exception e) {
			if (e instanceof XQServiceException) {
				throw (XQServiceException)e;
			}
			throw new XQServiceException(e);
		}
	}
}
