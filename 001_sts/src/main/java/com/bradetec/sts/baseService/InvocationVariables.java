package com.bradetec.sts.baseService;

import com.bradetec.sts.baseService.impl.InvocationContextImpl;
import com.bradetec.xq.XQServiceException;

/**
 * Enscapsulates and manages the local content of an invocation context.
 * Variables are defined during the processing of an incoming request and discarded after
 * the processing of that request is complete. The variables are initialized with standard 
 * default values that can be overriden using the add variable method.
 * 
 *
 */
public interface InvocationVariables {
	
    /**
     * Attribute names for the standard invocation values. These strings are case sensitive and
     * must match the names the invocation context looks up.
     */
    public static final String PROCESS_ID_ATTRIBUTE_NAME = "ProcessID";
    public static final String STEP_NAME_ATTRIBUTE_NAME = "StepName";
    public static final String PROCESS_NAME_ATTRIBUTE_NAME = "ProcessName"; 
    public static final String TRACKING_ID_ATTRIBUTE_NAME = "TrackingID";
    public static final String TRACKING_LEVEL_ATTRIBUTE_NAME = "TrackingLevel";
    public static final String TTL_ATTRIBUTE_NAME = "TTL";
    public static final String QOS_ATTRIBUTE_NAME = "QOS";
    public static final String FAULT_ADDRESS_ATTRIBUTE_NAME = "FaultAddress";
    public static final String FAULT_ADDRESS_TYPE_ATTRIBUTE_NAME = "FaultAddressType";
    public static final String RME_ADDRESS_ATTRIBUTE_NAME = "RMEAddress";
    public static final String RME_ADDRESS_TYPE_ATTRIBUTE_NAME = "RMEAddressType";
    public static final String HOSTNAME_ATTRIBUTE_NAME = "Hostname";
    public static final String CURRENT_TIME_ATTRIBUTE_NAME = "CurrentTime";
    public static final String GUID_ATTRIBUTE_NAME = "GUID";
    
    /**
     * This is the same array object as InvocationContextImpl.ATTRIBUTE_NAMES, not a copy. Writing
     * to an element through either name changes what both see.
     */
    public static final String [] ATTRIBUTE_NAMES = InvocationContextImpl.ATTRIBUTE_NAMES; 
    
    /**
     * Add a local variable to this context. This must be used to append a variable definition to 
     * the context but the service is invoking this method. Calling this method with the name of
     * a variable that is already declared will cause the existing value to be overriden.
     * @param argName the name to assign to the variable this name is case sensitive
     * names beginning with a o or O are reserved.
     * @param argData the value assigned to the variable.
     * @throws ESBServiceException if there is an internal error
     */
    public void addVariable(String argName, Object argData) throws ESBServiceException;
    
    /**
     * Determine if a variable has been set yet. 
     * The is called to determine if the variable is set or has the default value.
     * This is used internally to determine whether to read or write from the invocation context.
     * @param argName the name to assign to the variable this name is case sensitive
     * names beginning with a o or O are reserved.
     * @return whether or not the variable has been set
     * @throws ESBServiceException if there is an internal error
     */
    public boolean isVariableSet(String argName) throws ESBServiceException;
    
    /**
     * Get a local variable defined for this context.  
     * Variable name lookup is case sensitive.
     * names beginning with a o or O are reserved for the ESB Service Framework.
     * @param argName the name of the variable requested.
     * @return the variable object that was assigned to the variable. If the variable was not
     * defined then an exception will be thrown.
     * @throws ESBServiceException if there is an internal error
     */
    public Object getVariable(String argName) throws ESBServiceException;

    /**
     * Get the value of an attribute. This can be used to access a lot of the same values needed 
     * via getVariable but using the XQServiceContext.getAttribute rather than the regular
     * variable lookup.
     * @param argAttributeName the name of the attribute
     * @return return a String representation of the attribute.  
     * If the attribute is not found the null will be returned
     * @throws XQServiceException
     */
    public String getAttributeValue(String argAttributeName) throws XQServiceException;
}
