/*
 * Creates a service's ParameterDefinitions by passing every array unchanged to
 * ParameterDefinitionsImpl, so callers depend only on the interface.
 */
package com.bradetec.sts.baseService;

import com.bradetec.sts.baseService.impl.ParameterDefinitionsImpl;
import com.bradetec.xq.XQServiceException;

/**
 * Factory for creating ParameterDefinitions.
 * 
 *
 */
public class ParameterDefinitionsFactory
{
	/**
	 * Each array holds one entry per parameter, matched by index, as TypicalBaseServiceImpl builds
	 * them by appending a service's own entries.
	 */
	public static ParameterDefinitions create( BaseService argContainingService, String [] argNames, String [] argShortDescriptions, 
			String [] argLongDescriptions, 
			boolean [] argInitParameters, boolean [] argRuntimeParameters,
			String [] argParameterType, String [] argDefaultValue) throws XQServiceException
	{
		ParameterDefinitions returnValue = new ParameterDefinitionsImpl( 
				argContainingService, argNames,
				argShortDescriptions, argLongDescriptions, 
				argInitParameters, argRuntimeParameters,
				argParameterType, argDefaultValue);

		return returnValue;
	}
}
