/*
 * Base for the typed parameter holders: each subclass keeps default, initial, runtime and current
 * values and parses them from text, while this class holds the ParameterDefinition whose name
 * subclasses use to look up their initial value. The typed getters here all throw, so asking a
 * parameter for the wrong type, such as getIntParameter on a boolean one, gives an
 * XQServiceException; each subclass overrides only the getter for its own type. Two writers emit
 * the values as XML tags.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.sts.baseService.ParameterDefinition;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public abstract class ParameterType
{
	
	public final void setParameterDefinition(ParameterDefinition argParameterDefinition) throws XQServiceException
	{
		// Rejecting null keeps getParameterDefinition from returning null once this has been
		// called; before any call it is still null.
		if ( argParameterDefinition == null )
		{
			throw new XQServiceException("The Parameter Definition for a parameter type cannot be null");
		}	
		parameterDefinition_ = argParameterDefinition;
	}
	
	// methods that have to be implemented by sub-classes
	
	public abstract void setDefaultValue(String argValue) throws XQServiceException;
	
	public abstract void setInitialValue(String argValue) throws XQServiceException;
	
		
	public abstract void setRuntimeValue(String argValue) throws XQServiceException;
	
	
	/**
	 * Default for every type except boolean; only the boolean subclass overrides it.
	 */
	public boolean getBooleanParameter() throws XQServiceException
	{
		throw new XQServiceException("Cannot get a boolean value for the specified parameter");
	}
	
	// getters for the string, long and integer types
	
	public String getStringParameter() throws XQServiceException
	{
		throw new XQServiceException("Cannot get a string value for the specified parameter");
	}

	public long getLongParameter() throws XQServiceException
	{
		throw new XQServiceException("Cannot get a long value for the specified parameter");
	}

	public int getIntParameter() throws XQServiceException
	{
		throw new XQServiceException("Cannot get an int value for the specified parameter");
	}
	
	public final ParameterDefinition getParameterDefinition() throws XQServiceException
	{
		return parameterDefinition_;
	}
	
	public void writeCurrentState(XMLOutputStream argStream) throws XQServiceException
	{
		// write the default, initial and runtime values
		try
		{
			// Writes the three stored levels but not the current value, unlike toXML; any failure
			// that is not already an XQServiceException, such as a runtime exception from the
			// stream, is wrapped in one.
			argStream.writeTag(null, "DefaultValue", null, getDefaultValue());
			argStream.writeTag(null, "InitValue", null, getInitValue());
			argStream.writeTag(null, "RuntimeValue", null, getRuntimeValue());
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
			{
				throw (XQServiceException) e;
			}
			
			throw new XQServiceException(e);
		}
	}
	
	
	
	// internal stuff
	
	public abstract void setInitialValue(XQParameters argParameter) throws XQServiceException;
	
	public abstract void unsetRuntimeParameter() throws XQServiceException; 
	
	public abstract String getDefaultValue() throws XQServiceException;
	
	public abstract String getInitValue() throws XQServiceException;
	
	public abstract String getRuntimeValue() throws XQServiceException;

	/**
	 * Same tags as writeCurrentState plus Value for the current value, but without the try block,
	 * so unchecked exceptions pass through unwrapped.
	 */
	public void toXML(XMLOutputStream argStream) throws XQServiceException
	{
		argStream.writeTag(null, "DefaultValue", null, getDefaultValue());
		argStream.writeTag(null, "InitValue", null, getInitValue());
		argStream.writeTag(null, "RuntimeValue", null, getRuntimeValue());
		argStream.writeTag(null, "Value", null, getValue());
	}

	public abstract String getValue() throws XQServiceException;
	
	private ParameterDefinition parameterDefinition_;
	
}
