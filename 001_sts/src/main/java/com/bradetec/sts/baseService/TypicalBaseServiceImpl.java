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
		String [] returnValue = new String[ argTypicalParameters.length + argDerivedParameters.length ];
		System.arraycopy( argTypicalParameters, 0, returnValue, 0, argTypicalParameters.length );
		System.arraycopy( argDerivedParameters, 0, returnValue, argTypicalParameters.length, argDerivedParameters.length );
		return returnValue;
	}
	
	/**
	 * The boolean counterpart of the String overload, used for the init and runtime flag columns.
	 */
	private static boolean [] getCombinedParameters( boolean [] argTypicalParameters, boolean [] argDerivedParameters )
	{
		boolean [] returnValue = new boolean[ argTypicalParameters.length + argDerivedParameters.length ];
		System.arraycopy( argTypicalParameters, 0, returnValue, 0, argTypicalParameters.length );
		System.arraycopy( argDerivedParameters, 0, returnValue, argTypicalParameters.length, argDerivedParameters.length );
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
	private static String [] SHORT_DESCRIPTIONS = new String []
	{
		"The content id of the inbound part to work on",
		"The index of the inbound part to work on",
		"Remove the inbound part once it is used",
		"Remove all inbound parts",
		"Push the outbound part to the head of the response",
		"The content id of the outbound part",
		"The index of the outbound part"
	};
	
	/**
	 * Long descriptions to add typical parameters.
	 */
	private static String [] LONG_DESCRIPTIONS = new String []
	{
		"The content id of the part of the inbound message that the service works on; empty when the part is chosen by index",
		"The index of the part of the inbound message that the service works on; -99 when the part is chosen by name, -1 for the last part",
		"If true, the inbound part the service works on is removed from the message",
		"If true, every part of the inbound message is removed",
		"If true, the part the service creates is pushed to the head of the response message",
		"The content id given to the part the service creates",
		"The index at which the part the service creates is placed; -99 when it is not placed by index"
	};
	
	/**
	 * Init parameter flag to add typical parameters.
	 */
	private static boolean [] INIT_PARAMETERS = new boolean []
	{
		true, true, true, true, true, true, true
	};
	
	/**
	 * Runtime parameter flag to add typical parameters.
	 */
	private static boolean [] RUNTIME_PARAMETERS = new boolean []
	{
		true, true, true, true, true, true, true
	};
	
	/**
	 * Type to add typical parameters.
	 */
	private static String [] PARAMETERS_TYPES = new String []
	{
		"String", "Integer", "boolean", "boolean", "boolean", "String", "Integer"
	};
	
	/**
	 * Default Values to add typical parameters.
	 */
	private static String [] DEFAULT_VALUES = new String []
	{
		"", "-99", "false", "false", "false", "", "-99"
	};
	
}
