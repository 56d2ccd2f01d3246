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
	 * Runs the XSLT argStylesheet over the inbound message and returns the result as a string.
	 * argReplacementValues supplies the name/value replacements for the transform.
	 */
	public String executeXSLT(String argStylesheet, 
		Properties argReplacementValues) throws XQServiceException;
	
 	/**
 	 * Same as above, but over the named inbound message part only.
 	 */
 	public String executeXSLT(String argStylesheet, 
		Properties argReplacementValues,String argInboundMessagePart) throws XQServiceException;

  	/**
  	 * Same as above, but selects the inbound message part by index instead of by name.
  	 */
  	public String executeXSLT(String argStylesheet, 
		Properties argReplacementValues,int argInboundMessagePartIndex) throws XQServiceException;

    /**
     * Transforms the inbound message with the stylesheet and reformats the message as the result
     * says; there is no return value.
     */
    public void executeXSLTOnMessage( String argStylesheet,  Properties argReplacementValues) throws XQServiceException ;
}
