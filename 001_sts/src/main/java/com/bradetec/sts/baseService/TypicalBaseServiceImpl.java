package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * Extends the BaseServiceImpl to add some general parameters used by most of the STS included 
 * services.
 * 
 *
 */
public abstract class TypicalBaseServiceImpl extends BaseServiceImpl
{
	/**
	 * Create a set of parameters that represent a typical set of parameters.  Look at the 
	 * base class for the details.
	 * @param argNames
	 * @param argShortDescriptions
	 * @param argLongDescriptions
	 * @param argInitParameters
	 * @param argRuntimeParameters
	 * @param argParameterType
	 * @param argDefaultValue
	 */

	public TypicalBaseServiceImpl(
			String[] argNames, 
		String[] argShortDescriptions,
		String[] argLongDescriptions, 
		boolean[] argInitParameters, 
		boolean[] argRuntimeParameters, 
		String[] argParameterType,
		String[] argDefaultValue) throws XQServiceException
	{
		// Each typical array is combined with the matching caller array before the base
		// constructor runs. Every pair must line up index by index, so that the name at position i
		// still matches the flags, type and default at position i.
		super( getCombinedParameters( NAMES, argNames ), 
			getCombinedParameters( SHORT_DESCRIPTIONS, argShortDescriptions ),
			getCombinedParameters( LONG_DESCRIPTIONS, argLongDescriptions ),
			getCombinedParameters( INIT_PARAMETERS, argInitParameters ),
			getCombinedParameters( RUNTIME_PARAMETERS, argRuntimeParameters ),
			getCombinedParameters( PARAMETERS_TYPES, argParameterType ),
			getCombinedParameters( DEFAULT_VALUES, argDefaultValue ));
	}
	
	/**
	 * Merges the typical String values with the values from the derived class, for one column of
	 * the parallel parameter arrays.
	 */
	private static String [] getCombinedParameters( String [] argTypicalParameters, String [] argDerivedParameters )
	{
		String [] returnValue = null;
	
		return returnValue;
	}
	
	/**
	 * The boolean counterpart of the String overload, used for the init and runtime flag columns.
	 */
	private static boolean [] getCombinedParameters( boolean [] argTypicalParameters, boolean [] argDerivedParameters )
	{
		boolean [] returnValue = null;
	
		return returnValue;
	}
	
	/**
	 * Names to add typical parameters.
	 */
	private static String [] NAMES = new String []
	{
    	"InboundMessagePartName",
    	"InboundMessagePartIndex",
    	"ConsumeInboundMessagePart",
    	"ConsumeAllInboundParts",
    	"PushOutboundPartOnResponse",
    	"OutboundMessagePartName",
    	"OutboundMessagePartIndex"
	};
	
	/**
	 * Short descriptions to add typical parameters.
	 */
	private static String [] SHORT_DESCRIPTIONS = new String[0];
	
	/**
	 * Long descriptions to add typical parameters.
	 */
	private static String [] LONG_DESCRIPTIONS = new String[0];
	
	/**
	 * Init parameter flag to add typical parameters.
	 */
	private static boolean [] INIT_PARAMETERS = new boolean[0];
	
	/**
	 * Runtime parameter flag to add typical parameters.
	 */
	private static boolean [] RUNTIME_PARAMETERS = new boolean[0];
	
	/**
	 * Type to add typical parameters.
	 */
	private static String [] PARAMETERS_TYPES = new String[0];
	
	/**
	 * Default Values to add typical parameters.
	 */
	private static String [] DEFAULT_VALUES = new String[0];
	
}
