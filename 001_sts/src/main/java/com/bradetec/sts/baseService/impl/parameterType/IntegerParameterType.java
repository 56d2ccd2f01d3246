/*
 * Holds an int parameter as default, initial, runtime and current values, parsed from text with
 * Integer.parseInt. Null, malformed or out-of-range text such as "2147483648" throws the unchecked
 * NumberFormatException rather than XQServiceException. The runtime setter and the XQParameters
 * overload make their value current, and unsetRuntimeParameter resets runtime and current to the
 * initial value.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class IntegerParameterType extends ParameterType
{
	
	public void setDefaultValue(String argValue) throws XQServiceException
	{
		defaultValue_ = Integer.parseInt(argValue);
	}
	
	public void setInitialValue(String argValue) throws XQServiceException
	{
		initialValue_ = Integer.parseInt(argValue);		
	}

	public void setRuntimeValue(String argValue) throws XQServiceException
	{
		this.runtimeValue_ = Integer.parseInt(argValue);		
		currValue_ = runtimeValue_;
	}
	
	public int getIntParameter() throws XQServiceException
	{
		return currValue_;
	}
	
	public void unsetRuntimeParameter() throws XQServiceException
	{
		runtimeValue_ = initialValue_;
		currValue_ = initialValue_;
	}
	
	// Implementation
	
	public void setInitialValue(XQParameters argParameter) throws XQServiceException
	{
		// The default is passed as text, e.g. default 30 becomes "30", and whatever text the
		// lookup returns is parsed again by setInitialValue.
		String initialValue = argParameter.getParameter(getParameterDefinition().getName(), 1, Integer.toString(defaultValue_));
		
		setInitialValue(initialValue);
		currValue_ = initialValue_;
	}

	public String getDefaultValue() throws XQServiceException
	{
		return Integer.toString(defaultValue_);
	}
	
	public String getInitValue() throws XQServiceException
	{
		return Integer.toString(initialValue_);
	}
	
	public String getRuntimeValue() throws XQServiceException
	{
		return Integer.toString(runtimeValue_);
	}
	
	public String getValue() throws XQServiceException
	{
		return Integer.toString(currValue_);
	}
	
	
	
	private int defaultValue_;
	private int initialValue_;
	private int runtimeValue_;
	
	private int currValue_;
	
	
}
