/*
 * Maps an input string to its configured value, optionally ignoring case.
 */
package com.bradetec.sts.baseService.utils.valueMap;

import com.bradetec.xq.XQServiceException;

public interface ValueMap {
	public String getValue(String argOriginalValue, boolean argCaseSensitive) throws XQServiceException;
}
