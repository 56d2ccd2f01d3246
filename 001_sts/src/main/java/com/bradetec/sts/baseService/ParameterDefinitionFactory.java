package com.bradetec.sts.baseService;

import com.bradetec.sts.baseService.impl.ParameterDefinitionImpl;
import com.bradetec.xq.XQServiceException;

/**
 * Parameter definitions creation class.  
 * This is a very light weight factory class that only creates ParamerterDefinition objects.
 * 
 *
 */
public class ParameterDefinitionFactory
{
	/**
	 * Creates one ParameterDefinition. The init and runtime flags are independent, so a parameter
	 * can be either kind or both.
	 */
	public static ParameterDefinition create( String argName, String argShortDescription, 
			String argLongDescription, 
			boolean argInitParameter, boolean argRuntimeParameter,
			String argParameterType, String argDefaultValue) throws XQServiceException
	{
		// Arguments are passed in the same order the ParameterDefinitionImpl constructor takes
		// them. Swapping the two boolean flags or the description strings would not be caught at
		// compile time.
		ParameterDefinition returnValue = new ParameterDefinitionImpl( argName, 
			argShortDescription, argLongDescription, argInitParameter, 
			argRuntimeParameter, argParameterType, argDefaultValue);

		return returnValue;
	}
}
