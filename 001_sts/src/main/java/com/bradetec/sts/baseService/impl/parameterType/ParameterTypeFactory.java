/*
 * Builds a parameter holder from a type name: the name is upper-cased and looked up in a table of
 * class names, the class is loaded by reflection and instantiated, then given its definition and
 * its default value text. The table is built once, lazily, from two parallel arrays whose entries
 * must line up by index. Failures in this path, including reflection errors and parse errors from
 * setDefaultValue, reach the caller as XQServiceException.
 */
package com.bradetec.sts.baseService.impl.parameterType;

import com.bradetec.sts.baseService.ParameterDefinition;
import com.bradetec.xq.XQServiceException;

import java.util.Hashtable;

public class ParameterTypeFactory
{
	
	public static ParameterType create(ParameterDefinition argParameterDef, String argType, String argDefaultValue) throws XQServiceException
	{
		try
		{
			ParameterType returnValue = null;
			Hashtable mappings = sFactoryTypeMappings_;
			
			// Reading the volatile field once into a local skips the synchronized getMappings on
			// every call after the table exists.
			if ( mappings == null )
			{
				mappings = getMappings();
			}
			
			// Upper-casing on both sides makes the lookup case-insensitive, e.g. "BOOLEAN",
			// "boolean" and "Boolean" all find the boolean class; a null type throws
			// NullPointerException, which the catch below wraps.
			String classname = (String) mappings.get(argType.toUpperCase());			
			if ( classname == null )
			{
				throw new XQServiceException("Cannot find a class for implementing the type " + argType);
			}
			
			Class typeClass = Class.forName(classname);
			// newInstance needs a public no-argument constructor on the named class.
			returnValue = (ParameterType) typeClass.newInstance();
			
			// The definition is set before the default, so the object is complete when returned; a
			// bad default such as "abc" for Integer fails here.
			returnValue.setParameterDefinition(argParameterDef);
			returnValue.setDefaultValue(argDefaultValue);
			
			return returnValue;
		}
		catch (XQServiceException xqse)
		{
			throw xqse;		
		}
		catch (Exception e)
		{
			throw new XQServiceException(e);
		}
	}
	
	private static synchronized Hashtable getMappings() throws XQServiceException
	{
		Hashtable returnValue = sFactoryTypeMappings_;
		// Checked again under the lock so that two threads racing past the null test in create
		// build the table only once.
		if ( returnValue == null )
		{
			if ( TYPE_NAMES.length != CLASSNAMES.length )
			{
				throw new XQServiceException("Cannot initialize the Parameter type factory as the number of type names and classnames are not equal");
			}
			// The table is filled before it is assigned to the static field, so an unlocked
			// reader in create never sees it partly filled.
			returnValue = new Hashtable();
			
			for ( int i = 0; i < TYPE_NAMES.length; i++ )
			{
				returnValue.put(TYPE_NAMES[i].toUpperCase(), CLASSNAMES[i]);				
			}
			sFactoryTypeMappings_ = returnValue;
		}
		
		return returnValue;		
	}
	
	private static volatile Hashtable sFactoryTypeMappings_;
	
	/**
	 * Each name pairs with the class name at the same index in CLASSNAMES; adding a type means
	 * adding to both arrays at the same position.
	 */
	private static String[] TYPE_NAMES = {
											"String",
											"Integer",
											"boolean",
											"stringFile",
											"Long"
										 };									 
	
	
	private static String[] CLASSNAMES = {
											"com.bradetec.sts.baseService.impl.parameterType.StringParameterType",
											"com.bradetec.sts.baseService.impl.parameterType.IntegerParameterType",
											"com.bradetec.sts.baseService.impl.parameterType.BooleanParameterType",
											"com.bradetec.sts.baseService.impl.parameterType.StringFileParameterType",
											"com.bradetec.sts.baseService.impl.parameterType.LongParameterType"
										 };
}
