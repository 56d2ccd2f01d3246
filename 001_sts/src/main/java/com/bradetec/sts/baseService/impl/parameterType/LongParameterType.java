/*
 * Holds a long parameter in the same four-level scheme as the int type: default, initial, runtime
 * and current, with getLongParameter returning the current value. Text is parsed with
 * Long.parseLong, so null or malformed text throws NumberFormatException. setInitialValue(String)
 * on its own leaves the current value unchanged; the XQParameters overload and setRuntimeValue
 * update it.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class LongParameterType extends ParameterType
{
	public void setDefaultValue(String argValue) throws XQServiceException
	{
		defaultValue_ = Long.parseLong(argValue);
	}
	
	public void setInitialValue(String argValue) throws XQServiceException
	{
		initialValue_ = Long.parseLong(argValue);
	}

	public void setRuntimeValue(String argValue) throws XQServiceException
	{
		this.runtimeValue_ = Long.parseLong(argValue);		
		currValue_ = runtimeValue_;
	}
	
	public long getLongParameter() throws XQServiceException
	{
		return currValue_;
	}
	
	public void unsetRuntimeParameter() throws XQServiceException
	{
		// Drops the runtime override: e.g. with initial 100 and runtime 500, both runtime and
		// current read 100 afterwards.
		runtimeValue_ = initialValue_;
		currValue_ = initialValue_;
	}
	
	// Implementation
	
	public void setInitialValue(XQParameters argParameter) throws XQServiceException
	{
		String initialValue = argParameter.getParameter(getParameterDefinition().getName(), 1, Long.toString(defaultValue_));
		
		setInitialValue(initialValue);
		currValue_ = initialValue_;
	}

	public String getDefaultValue() throws XQServiceException
	{
		return Long.toString(defaultValue_);
	}
	
	public String getInitValue() throws XQServiceException
	{
		return Long.toString(initialValue_);
	}
	
	public String getRuntimeValue() throws XQServiceException
	{
		return Long.toString(runtimeValue_);
	}
	
	public String getValue() throws XQServiceException
	{
		return Long.toString(currValue_);
	}
	
	
	
	private long defaultValue_;
	private long initialValue_;
	private long runtimeValue_;
	
	private long currValue_;
	
	
}
