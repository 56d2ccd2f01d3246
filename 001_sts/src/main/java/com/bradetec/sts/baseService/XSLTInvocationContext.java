package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

import java.util.Properties;

/**
 * Encapsulates the interface for managaing access to an XSLT context.  
 * 
 *
 */
public interface XSLTInvocationContext {
	
	/**
	 * Runs an XSLT over the named inbound message part and returns the result as a string.
	 * argReplacementValues supplies the name/value replacements for the transform.
	 */
	public String executeXSLT(String argInboundMessagePart, 
		Properties argReplacementValues) throws XQServiceException;
	
 	/**
 	 * Same as above, but also names the outbound message part for the result.
 	 */
 	public String executeXSLT(String argInboundMessagePart, 
		Properties argReplacementValues,String outputMessagePart) throws XQServiceException;

  	/**
  	 * Same as above, but selects the outbound message part by index instead of by name.
  	 */
  	public String executeXSLT(String argInboundMessagePart, 
		Properties argReplacementValues,int outputMessagePartIndex) throws XQServiceException;

    /**
     * Transforms the named message part; there is no return value.
     */
    public void executeXSLTOnMessage( String argMessagePart,  Properties argReplacementValues) throws XQServiceException ;
}
