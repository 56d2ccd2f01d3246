/*
 * Holds a plain string parameter with default, initial, runtime and current values;
 * getStringParameter and getValue return the current one. Values are stored as given, with no
 * parsing, so null is accepted at every level.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class StringParameterType extends ParameterType
{
	
	public void setDefaultValue(String argValue) throws XQServiceException
	{
		defaultValue_ = argValue;
	}
	
	public void setInitialValue(String argValue) throws XQServiceException
	{
		initValue_ = argValue;
	}
	
	public void setRuntimeValue(String argValue) throws XQServiceException
	{
		this.runtimeValue_ = argValue;		
		currValue_ = runtimeValue_;
	}
	
	
	public String getStringParameter() throws XQServiceException
	{
		return currValue_;
	}
	
	public void unsetRuntimeParameter() throws XQServiceException
	{
		// Unlike the numeric and boolean types, the runtime value is cleared to null rather than
		// copied from the initial value, so getRuntimeValue and the RuntimeValue XML tag report
		// null until the next setRuntimeValue; the current value still falls back to the initial
		// one.
		runtimeValue_ = null;
		currValue_ = initValue_;
	}
	
	// internal implementation
	
	public void setInitialValue(XQParameters argParameter) throws XQServiceException
	{
		
		String initialValue = argParameter.getParameter(getParameterDefinition().getName(), 
														1,
														defaultValue_);
		
		setInitialValue(initialValue);
		
		// setInitialValue(String) leaves the current value alone, so it is set here from the
		// looked-up text.
		currValue_ = initialValue;
		
	}

	public String getDefaultValue() throws XQServiceException
	{
		return defaultValue_;
	}
	
	public String getInitValue() throws XQServiceException
	{
		return initValue_;
	}
	
	public String getRuntimeValue() throws XQServiceException
	{
		return runtimeValue_;
	}
	
	public String getValue() throws XQServiceException
	{
		return currValue_;
	}

	
	private String defaultValue_;

	private String runtimeValue_;
	
	private String initValue_;	
	
	private String currValue_;
	
	
}
