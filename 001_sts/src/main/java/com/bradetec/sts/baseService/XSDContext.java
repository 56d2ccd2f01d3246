package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * Encapsulates the interface for validating a message body against 
 * an XSD schema. This provides the service developer the ability to
 * validate an incoming request against a specific schema.
 * 
 */
public interface XSDContext {

	/**
	 * Validate a message body against a specific schema.  
	 * @param xsdName The name to use for lookup of the XSD schema
	 * @param messageName The name to use for the inbound message part 
	 * @return boolean 
	 * 	true - if the xml message passes validation
	 *  false - otherwise
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean validateSchema(String xsdName, String messageName) 
		throws XQServiceException;
	
	/**
	 * Validate a message body against a specific schema.  
	 * @param xsdName The name to use for lookup of the XSD schema
	 * @param messageStackIndex the index of the message on the message stack. 
	 * 0 is top of stack.
	 * @return boolean 
	 * 	true - if the xml message passes validation
	 *  false - otherwise
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean validateSchema(String xsdName, int messageStackIndex)
	        throws XQServiceException;
}
