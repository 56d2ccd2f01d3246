// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.util.Properties;

import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;

// The parameters of a service, from a properties file; also the init context that hands them over.
public class HostParameters implements XQParameters, XQInitContext
{
	private Properties values_;

	public HostParameters(Properties argValues)
	{
		values_ = argValues;
	}

	// The type code is not checked: every value is a string (file-typed values arrive as contents).
	public String getParameter(String argName, int argType, String argDefault)
	{
		String returnValue = values_.getProperty(argName, argDefault);
		return returnValue;
	}

	public XQParameters getParameters()
	{
		return this;
	}
}
