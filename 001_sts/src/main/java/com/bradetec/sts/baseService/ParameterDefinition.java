package com.bradetec.sts.baseService;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

/**
 * ParameterDefinition defines a ESB Services parameter and provides a storage placeholder for 
 * the parameters value.  ParameterDefinition can be either an initial parameter or runtime parameter or 
 * both.  
 * 
 * The set and get methods will apply to the assigned 
 * value for this parameter.  The unset method will reset the value to the parameters	 default 
 * or no value depending on parameters configuration.
 * 
 *
 */

public interface ParameterDefinition
{
	/** 
	 * Set the parameters initial value.  This value will be the default value of the parameter.
	 * This is only be used during the initialization of the ESB services so that the initial values
	 * are properly loaded.
	 *  
     * @param argInitializationParameters The configuration updateParameter collection.
     * @throws XQServiceException thrown to the framework if initialization failed.
     */	
    public void setInitialValue(XQParameters argInitializationParameters ) throws XQServiceException;

	/** 
	 * Set the parameter value that will be used for this iteration of code execution.
     * @param argRuntimeParameters The configuration updateParameter collection.
     * @throws XQServiceException thrown to the framework for an invalid parameter value.
     */
    public void setRuntimeValue(XQParameters argRuntimeParameters ) throws XQServiceException;
    
	/** 
	 * Determines if the parameter if the parameter is a runtime parameter. See the isInitParameter.
     * @returns true if the parameter is a runtime parameter.
     * @throws XQServiceException thrown to the framework if there is no parameter name.
     */
	public boolean  isRuntimeParameter() throws XQServiceException;
	
	/** 
	 * Determines if the parameter if the parameter is an initial parameter.  
	 * Initial Parameters are only settable at when the service is intialized or on 
	 * service shutdown. Runtime parameters once set will be reset after each message processing.
     * @returns true if the parameter is a initial parameter.
     * @throws XQServiceException thrown to the framework if there is no parameter name.
     */
	public boolean  isInitParameter() throws XQServiceException;
	
	/** 
     * @return the name of the parameter.
     * @throws XQServiceException thrown to the framework if there is internal error.
     */
	public String getName() throws XQServiceException;
	
	/** 
     * Gets the current value of the parameter and attempts to cast the value as a boolean.
     * @returns A boolean value
     * @throws XQServiceException thrown to the framework if there is no parameter name.
     */
	public boolean getBooleanParameter() throws XQServiceException;
	
	/** 
	 * Gets the current value of the parameter and attempts to cast the value as a string.
     * @returns A string value
     * @throws XQServiceException thrown to the framework if there is no parameter name.
     */
	public String getStringParameter() throws XQServiceException;	

	/** 
	 * Gets the current value of the parameter and attempts to cast the value as a long.
     * @returns A long value
     * @throws XQServiceException thrown to the framework if there is no parameter name for the name.
     */
	public long getLongParameter() throws XQServiceException;	

	/** 
	 * Gets the current value of the parameter and attempts to cast the value as an int.
     * @returns A int value
     * @throws XQServiceException thrown to the framework if there is no parameter name for the name.
     */
	public int getIntParameter() throws XQServiceException;	

	/**
	 * Unset the parameter and if there is a default value set it back to the default value.
     * @throws XQServiceException thrown to the framework if there is no parameter name for the name.
	 */
	public void unsetRuntimeParameter() throws XQServiceException;

	/**
	 * Write to an XMLOutputStream an XML representation that describes this parameter. This includes
	 * the name of the parameter, short/longdescription, if the parameter is an init/runtime parameter, 
	 * the parameter type, and the default value.  This is used to report on the definition of this
	 * parameter to a monitoring application. This is used to get the definition of all parameters when
	 * at initialization time.
     * @param argOutputStream the XMLOtputStream to write the definition to
     * @throws XQServiceException thrown to the framework if there is an internal error
	 */
	public void writeParameterDefinition(XMLOutputStream argOutputStream) throws XQServiceException;

	/**
	 * Write to an XMLOutputStream an XML representation that describes this parameter. This includes
	 * the name of the parameter, short/longdescription, if the parameter is an init/runtime parameter, 
	 * the parameter type, and the default value.  This is used to report on the definition of this
	 * parameter to a monitoring application. This is used to get the definition of all parameters when
	 * at runtime
     * @param argOutputStream the XMLOtputStream to write the definition to
     * @throws XQServiceException thrown to the framework if there is an internal error
	 */	
	public void writeParameterDefinitionRuntime(XMLOutputStream argOutputStream) throws XQServiceException;
	
	/**
	 * Write to an XMLOutputStream an XML representtation that decribes the current state of the parameter.
	 * This should just be the name and the current value.  Is used by the container to gather all parameter
	 * values to monitoring locations.
     * @param argOutputStream the XMLOtputStream to write the definition to
     * @throws XQServiceException thrown to the framework if there is an internal error
	 */
	public void writeCurrentState(XMLOutputStream argOutputStream) throws XQServiceException;
	
	/**
	 * Write to an XMLOutputStream an XML representation that describes this parameter. This includes
	 * the name of the parameter, short/longdescription, if the parameter is an init/runtime parameter, 
	 * the parameter type, and the default value.  This is used to report on the definition of this
	 * parameter to a monitoring application. This is used to get the definition of all parameters
     * @param argOutputStream the XMLOtputStream to write the definition to
     * @throws XQServiceException thrown to the framework if there is an internal error
	 */
	public void writeParameterSynopsis(XMLOutputStream argOutputStream) throws XQServiceException;

	/** 
     * Returns name that is in the format of the init property value that is expected by the
     * XQInitContext.getInitializationParameters().  This is used in the creation of the
     * PropertyBuilders for the XQServiceTypeFactory in the createServiceType methods. 
	 * @return a string value in the format "0;parametername"
	 */
	public String getInitPropertyDefinition() throws XQServiceException;
	
	/** 
     * Returns name that is in the format of the runtime property value that is expected by the
     * XQInitContext.getRuntimeSynopsis(). This is used in the creation of the
     * PropertyBuilders for the XQServiceTypeFactory in the createServiceType methods.
	 * @return a string value in the format "0;parametername"
	 */
	public String getRuntimePropertyDefintion() throws XQServiceException;
	
	/**
	 * Write an XML representation of this parameter to the given stream.
	 * @param argOutputStream the XMLOutputStream to write to
	 * @throws XQServiceException thrown to the framework if there is an internal error
	 */
	public void toXML(XMLOutputStream argOutputStream) throws XQServiceException;
	
	/**
	 * Returns the current value of the parameter as a string, without the typed conversion the
	 * get*Parameter methods apply.
	 */
	public String getValue() throws XQServiceException;
}
