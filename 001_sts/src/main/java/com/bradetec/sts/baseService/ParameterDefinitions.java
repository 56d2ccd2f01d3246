package com.bradetec.sts.baseService;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import java.util.ArrayList;

/**
 * Provides an abstraction for getting and storing parameter values.  This provides the interface
 * to set and retrieve parameters values from an ParameterDefinition
 * 
 *
 */
public interface ParameterDefinitions
{
	/**  
	 * Initialize the parameters for use and set their values from the configuration according
	 * to the parameter configuration.  
	 * This is intended to be called at initialize time of the service
     * @param argInitializationParameters
     * @throws XQServiceException
	 */
	public void initializeParameters( XQInitContext argInitializationParameters) throws XQServiceException;
	
	/**
	 * Loads per-request values from the service context into every runtime parameter. Call it
	 * before the request is processed.
	 */
	public void setRuntimeParameters( XQServiceContext argRuntimeParameters ) throws XQServiceException ;
	
	/**
	 * Resets each runtime parameter to its default, or to no value, once a request is done.
	 * Without this call, values from one request carry over into the next.
	 */
	public void unsetRuntimeParameters() throws XQServiceException;
	
	 /** 
     * @return the value for this property.
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
    public boolean getBooleanParameter(String name) throws XQServiceException;
    
    /** 
     * @return the value for this property.
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
    public String getStringParameter(String name) throws XQServiceException;
    
    /** 
     * @return the value for this property.
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
    public long getLongParameter(String name) throws XQServiceException;
    
    /** 
     * @return the value for this property.
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
    public int getIntParameter(String name) throws XQServiceException;
    
    /**
     * Get a parameter definition object for the name parameter.
     * @param argName name of the parameter
     * @return the ParameterDefinition object
     */
	public ParameterDefinition getParameter(String argName) throws XQServiceException;
	
	 /** 
     * @return the list of intial parameter
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
	public ArrayList getInitializationParameters() throws XQServiceException;
	
	 /** 
     * @return the list of runtime paramters that are changable
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
	public ArrayList getRuntimeParameters() throws XQServiceException;

	/** 
     * @return the list of intial parameter names separated by a comma
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
	public String getInitParamNameList() throws XQServiceException;

	 /** 
     * @return the list of runtime paramter names separated by a comma
     * @throws XQServiceException thrown to the framework if there is an internal error.
     */
	public String getRuntimeParamNameList() throws XQServiceException;
	
	/**
	 * Writes the definition of every parameter to the stream.
	 */
	public void writeTheParameterDefinitions(XMLOutputStream argOutputStream) throws XQServiceException;

	/**
	 * Writes the parameter definitions in the form used for the service definition.
	 */
	public void writeParameterServiceDefinitions(XMLOutputStream argOutputStream) throws XQServiceException;
	
	/**
	 * Writes a synopsis entry for each parameter.
	 */
	public void writeParameterServiceSynopsis(XMLOutputStream argOutputStream) throws XQServiceException;
	
	/**
	 * Returns the XML representation of the whole parameter set as a string.
	 */
	public String toXML() throws XQServiceException;
}
