/*
 * Holds a boolean parameter at four levels: a default set from configuration text, an initial
 * value read from XQParameters, a runtime override, and the current value that getBooleanParameter
 * and getValue report. Text is compared case-insensitively, so "TRUE" and "False" are both
 * accepted, null or empty text means false, and any other text raises XQServiceException. Setting
 * a runtime value makes it current, and unsetRuntimeParameter puts the initial value back.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class BooleanParameterType extends ParameterType
{
	
	public void setDefaultValue(String argValue) throws XQServiceException
	{
		
		// Null and empty text both count as false rather than as an error, so a missing default is
		// simply false.
		if ( argValue == null || argValue.length() == 0 )
		{
			defaultValue_ = false;		
		}
		else
		{
			if ( argValue.compareToIgnoreCase("true") == 0 )
			{
				defaultValue_ = true;
			}
			else if ( argValue.compareToIgnoreCase("false") == 0 )			
			{
				defaultValue_ = false;
			}
			else
			{
				throw new XQServiceException("The default value of the boolean type cannot be set to " + argValue);
			}
		}
	}
	
	public void setInitialValue(String argValue) throws XQServiceException
	{
		
		if ( argValue == null || argValue.length() == 0 )
		{
			initValue_ = false;
		}
		else
		{
			if ( argValue.compareToIgnoreCase("true") == 0 )
			{
				initValue_ = true;
			}
			else if ( argValue.compareToIgnoreCase("false") == 0 )			
			{
				initValue_ = false;
			}
			else
			{
				throw new XQServiceException("The default value of the boolean type cannot be set to " + argValue);
			}
		}	
	}
	
	public void setRuntimeValue(String argValue) throws XQServiceException
	{
		
		if ( argValue == null || argValue.length() == 0 )
		{
			runtimeValue_ = false;
		}
		else
		{
			if ( argValue.compareToIgnoreCase("true") == 0 )
			{
				runtimeValue_ = true;
			}
			else if ( argValue.compareToIgnoreCase("false") == 0 )			
			{
				runtimeValue_ = false;
			}
			else
			{
				throw new XQServiceException("The default value of the boolean type cannot be set to " + argValue);
			}
		}
		
		
		
		// Only the runtime setter changes the current value here; setting the initial value from a
		// string leaves currValue_ as it was until the XQParameters overload copies it across.
		currValue_ = runtimeValue_;
		
	}
	
	public boolean getBooleanParameter() throws XQServiceException
	{
		return currValue_;
	}
	
	public void unsetRuntimeParameter() throws XQServiceException
	{
		// Drops the runtime override: e.g. with initial false and runtime true,
		// getBooleanParameter returns false after this call.
		runtimeValue_ = initValue_;
		currValue_ = initValue_;
	}
	
	// internal implementation
	
	public void setInitialValue(XQParameters argParameter) throws XQServiceException
	{
		// The default is turned back into text ("true" or "false") and passed as the last argument
		// of the lookup under the definition's name; setParameterDefinition must have run first,
		// otherwise getParameterDefinition returns null.
		String initialValue = argParameter.getParameter(getParameterDefinition().getName(), 1, Boolean.toString(defaultValue_));
		
		setInitialValue(initialValue);
		currValue_ = initValue_;
		
	}

	public String getDefaultValue() throws XQServiceException
	{
		return Boolean.toString(defaultValue_);
	}
	
	public String getInitValue() throws XQServiceException
	{
		return Boolean.toString(initValue_);
	}
	
	public String getRuntimeValue() throws XQServiceException
	{
		return Boolean.toString(runtimeValue_);
	}
	
	public String getValue() throws XQServiceException
	{
		return Boolean.toString(currValue_);
	}
	
	private boolean defaultValue_;		
	private boolean initValue_;	
	private boolean runtimeValue_;	
	private boolean currValue_;
		
	
}
