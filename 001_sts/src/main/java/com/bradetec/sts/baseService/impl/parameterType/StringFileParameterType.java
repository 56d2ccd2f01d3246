/*
 * Holds a string parameter whose levels are recorded as filenames, while contents_ is what
 * getStringParameter and getValue return. setInitialValue, setRuntimeValue and
 * unsetRuntimeParameter each set contents_ to the same string as the filename they store. The
 * default filename is only used as the fallback for the initial lookup.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class StringFileParameterType extends ParameterType
{
	
	public String getStringParameter() throws XQServiceException
	{
		return contents_;
	}

	public void setDefaultValue(String argValue) throws XQServiceException
	{
		defaultFilename_ = argValue;
	}
	
	public void setInitialValue(String argValue) throws XQServiceException
	{
		initFilename_ = argValue;
        contents_ = argValue;
	}
	
	
	public void setInitialValue(XQParameters argParameter) throws XQServiceException
	{
		// The default filename is the last argument of the lookup; if no default was set it is
		// null.
		String initialValue = argParameter.getParameter(getParameterDefinition().getName(), 1, defaultFilename_);
		
		setInitialValue(initialValue);
		
	}

	public void setRuntimeValue(String argValue) throws XQServiceException
	{
        runtimeFilename_ = argValue;
        contents_ = argValue;		
	}
	
	
	public void unsetRuntimeParameter() throws XQServiceException
	{
		// Restores both the runtime filename and the returned value to the initial filename.
		runtimeFilename_ = initFilename_;
		contents_ = initFilename_;
	}
	
	public String getDefaultValue() throws XQServiceException
	{
		return defaultFilename_;
	}
	
	public String getInitValue() throws XQServiceException
	{
		return initFilename_;
	}
	
	public String getRuntimeValue() throws XQServiceException
	{
		return runtimeFilename_;
	}
	
	public String getValue() throws XQServiceException
	{
		return contents_;
	}
	
	private String defaultFilename_;
	private String initFilename_;
	private String runtimeFilename_;
	
	private String contents_;
}
