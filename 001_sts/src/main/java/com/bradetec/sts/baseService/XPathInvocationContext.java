package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

import javax.xml.namespace.NamespaceContext;

import org.apache.xml.dtm.ref.DTMNodeList;

/**
 * Encapsulates the interface for managaing access to an XPath context.  
 * 
 *
 */
public interface XPathInvocationContext {
	
	/**
	 * executing an XPath predicate against the topmost XML based inbound message part.
	 * @param argPredicate the XPath predicate to execute.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean executeXPathPredicate(String argPredicate) throws XQServiceException;

    /**
     * Same as the one-argument predicate, but prefixes in the predicate are resolved through the
     * given NamespaceContext.
     */
    public boolean executeXPathPredicate(String argPredicate, NamespaceContext argNamespaceContext) throws XQServiceException;

    
	/**
	 * executing an XPath predicate against a specific inbound message part on the stack.
	 * @param argPredicate the XPath predicate to execute.
	 * @param the name of the inbound message part to use for obtaining the DOM Document to evaluate
	 * against.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean executeXPathPredicate(String argPredicate, String argInboundMessageName) throws XQServiceException;

    /**
     * Namespace-aware form that selects the inbound message part by name.
     */
    public boolean executeXPathPredicate(String argPredicate, NamespaceContext argNamespaceContext, String argInboundMessageName) throws XQServiceException;

        
	/**
	 * executing an XPath predicate against a specific inbound message part on the stack.
	 * @param argPredicate the XPath predicate to execute.
	 * @param the index of the inbound message part to use for obtaining the DOM Document to evaluate
	 * against.  0 = top of message stack.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */	
	public boolean executeXPathPredicate(String argPredicate, int argMessageIndex) throws XQServiceException;

    /**
     * Namespace-aware form that selects the message by stack index, where 0 is the top of the
     * stack.
     */
    public boolean executeXPathPredicate(String argPredicate, NamespaceContext argNamespaceContext, int argMessageIndex) throws XQServiceException;
    
	/**
	 * executing an SAX Path predicate against the topmost XML based inbound message part.
	 * @param argPredicate the XPath predicate to execute.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean executeSAXPathPredicate(String argPredicate) throws XQServiceException;
	
	/**
	 * executing an SAX Path predicate against a specific message on stack.
	 * @param argPredicate the XPath predicate to execute.
	 * @param argMessageStackIndex the index of the message on the message stack to access.  0 is top of stack.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean executeSAXPathPredicate(String argPredicate, int argMessageStackIndex) throws XQServiceException;
	
	/**
	 * executing an SAX Path predicate against a specific inbound message part on the stack.
	 * @param argPredicate the XPath predicate to execute.
	 * @param the name of the inbound message part to use for obtaining the DOM Document to evaluate
	 * against.
	 * @return if the predicate matches any nodes in the document.
	 * @throws XQServiceException if there is an an internal error.
	 */
	public boolean executeSAXPathPredicate(String argPredicate, String argInboundMessageName) throws XQServiceException;

	/**
	 * executing an XPath query against the topmost XML based inbound message part.
	 * @param argXPath the XPath query to execute.
	 * @return the results of the XPath query.
	 * @throws XQServiceException if there is an an internal error.
	 */
    public DTMNodeList executeXPathStatement(String argXPath) throws XQServiceException;
	
	/**
	 * executing an XPath query against a specific inbound message part on the stack.
	 * @param argPredicate the XPath predicate to execute.
     * @param the name of the inbound message part to use for obtaining the DOM Document to evaluate
     * against.
     * @return the results of the XPath query.
     * @throws XQServiceException if there is an an internal error.
     */
	public DTMNodeList executeXPathStatement(String argXPath, String argInboundMessageName) throws XQServiceException;

    /**
     * Namespace-aware query against the inbound message part with the given name. It returns the
     * matched nodes rather than a boolean.
     */
    public DTMNodeList executeXPathStatement(String argXPath, NamespaceContext argNamespaceContext, String argInboundMessageName) throws XQServiceException;

        
	/**
	 * executing an XPath query against a specific inbound message part on the stack.
	 * @param argPredicate the XPath predicate to execute.
	 * @param the index of the inbound message part to use for obtaining the DOM Document to evaluate
     * against.  0 = top of message stack.
     * @return the results of the XPath query.
     * @throws XQServiceException if there is an an internal error.
     */	
	public DTMNodeList executeXPathStatement(String argXPath, int argMessageIndex) throws XQServiceException;

    /**
     * Namespace-aware query against the message at the given stack index, where 0 is the top of
     * the stack.
     */
    public DTMNodeList executeXPathStatement(String argXPath, NamespaceContext argNamespaceContext, int argMessageIndex) throws XQServiceException;

	/**
	 * executing an XPath query that results in a String.  
	 * @param argPredicate the XPath predicate to execute.
	 * @return the result as a string, whitespace is trimmed
	 * @throws XQServiceException if there is an an internal error.
	 */
	public String executeXPathString( String argXPath ) throws XQServiceException;
	
	/**
     * executing an XPath query that results in a String.
     * @param argPredicate the XPath predicate to execute.
     * @param the name of the inbound message part to use for obtaining the DOM Document to evaluate
     * against.
     * @return the result as a string, whitespace is trimmed.
     * @throws XQServiceException if there is an an internal error.
     */
	public String executeXPathString(String argXPath, String argInboundMessageName) throws XQServiceException;

	/**
     * executing an XPath query that results in a String.
     * @param argPredicate the XPath predicate to execute.
     * @param the index of the inbound message part to use for obtaining the DOM Document to evaluate
     * against.  0 = top of message stack.
     * @return the result as a string, whitespace is trimmed.
     * @throws XQServiceException if there is an an internal error.
     */
	public String executeXPathString(String argXPath, int argMessageIndex) throws XQServiceException;
	
}
