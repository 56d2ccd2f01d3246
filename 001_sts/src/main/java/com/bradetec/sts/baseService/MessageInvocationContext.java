package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * Enscapsulates and manages the the interface for accessing message WSDL context within the scope
 * of the invocation of a single service execution.  This is to be used to encapsulate the mapping
 * of XML parts to WSDL parts.
 * 
 *
 */
public interface MessageInvocationContext {
	
	/**
	 * Determine if there is a message with the messge and return true if there is.
	 * @param argPartName the name of the message part
	 * @return true of the part exists 
	 * @throws XQServiceException 
	 */
	public boolean doesPartExist(String argPartName) throws XQServiceException;
	
}
