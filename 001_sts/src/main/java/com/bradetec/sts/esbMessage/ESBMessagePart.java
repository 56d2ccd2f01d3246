package com.bradetec.sts.esbMessage;

import com.bradetec.sts.xmlstream.XMLOutputStream;

import java.util.Properties;

import javax.xml.namespace.NamespaceContext;

import org.apache.xml.dtm.ref.DTMNodeList;

/**
 * One part of an ESB message, identified by its Content-ID.
 */
public interface ESBMessagePart {

    //The tag associated with each part.
    String PART_TAG_NAME = "Part";

    /**
     * Writes the XML representation of the part to an output stream.
     * 
     * @param argOutputStream XML output stream to write the data to.
     * @throws ESBMessageException Thrown if the XML cannot be produced.
     */
    void asXML(XMLOutputStream argOutputStream) throws ESBMessageException;

    /**
     * Checks to see if there is a value for the content ID.
     * 
     * @return boolean noting whether the part has a content ID
     * @throws ESBMessageException Thrown if the check cannot be made
     */
    boolean hasContentID() throws ESBMessageException;

    /**
     * Gets the part's content ID header value.
     * 
     * @return String containing the ID value
     * @throws ESBMessageException Thrown the no value for the content ID
     * exists or the check cannot be made.
     */
    String getContentID() throws ESBMessageException;

    /**
     * Does this property exist in the ESB Message Part's property collection?
     * 
     * @param argPropertyName String containing the property name to search for
     * @return boolean containing noting if the property exists
     * @throws ESBMessageException Thrown if ESBMessagePart is invalid
     */
    boolean doesPropertyExist(String argPropertyName) throws ESBMessageException;

    /**
     * Sets the property for the ESB Message Part to be set.  The value will be
     * set as a String.
     * 
     * @param argPropertyName String containing the property name
     * @param argPropertyValue String containing the property value
     * @throws ESBMessageException Thrown if the property can't be set
     */
    void setProperty(String argPropertyName, String argPropertyValue) throws ESBMessageException;

    /**
     * Execute the XPath statement and return the data as a string.  It assumes
     * that the XPath statement returns a single value.  (The values of a node, 
     * function call or scalar are valid.)
     * 
     * @param argXPath String containing the XPath statement
     * @return String containing the value
     * @throws ESBMessageException Thrown if the XPath statement cannot be
     * executed against the part
     */
    String executeXPathString(String argXPath) throws ESBMessageException;
    
    /**
     * Execute the XPath statement and return the results as a node list 
     * from the Base Service.
     * 
     * @param argXPath String containing the XPath statement
     * @return DTMNodeList containing the nodes and/or values
     * from the XPath statement. 
     * @throws ESBMessageException Thrown if the XPath statement cannot be
     * executed against the part
     */
    DTMNodeList executeXPathStatement(String argXPath) throws ESBMessageException;

    /**
     * Execute the XPath statement and return the results as a node list
     * from the Base Service.  This allows the namespace(s) to be altered
     * to allow for correct processing.
     * 
     * @param argXPath String containing the XPath statement
     * @param argContext NamespaceContext containing the namespace prefix,uri -tuples
     * @param argDefaultNamespace String containing the default namespace URI
     * @return DTMNodeList containing the nodes and/or values
     * the XPath statement. 
     * @throws ESBMessageException Thrown if the XPath statement cannot be
     * executed against the part
     */
    DTMNodeList executeXPathStatement(String argXPath, 
                                      NamespaceContext argContext, 
                                      String argDefaultNamespace)
                                   throws ESBMessageException;

    /**
     * Execute the XPath predicate statement and return boolean associated
     * with the statement.
     * 
     * @param argXPath String containing the XPath statement
     * @return boolean containing true or false depending
     * upon the predicate statement
     * @throws ESBMessageException Thrown if the XPath statement cannot be
     * executed against the part
     */
    boolean executeXPathPredicate(String argXPath) throws ESBMessageException;
    
    /**
     * Execute the XPath predicate statement and return boolean associated
     * with the statement.  This allows the client to provide a NamespaceContext 
     * (which shaould be a static mapping
     * of prefix, uri-tuples in most cases).  Default namespace URIs
     * are assumed to use empty strings (i.e. local-name or :local-name).
     * If this is not the case, use the 
     * executeXPathStatement call and manage the results manually
     * (i.e. use a NamespaceContext implementation to handle the default
     * namespace URI).
     * 
     * @param argXPath String containing the XPath statement
     * @param argNamespaceMap NamespaceContext used to
     * evaluate prefix namespaces with the XPath statement
     * @return boolean containing true or false depending
     * upon the predicate statement
     * @throws ESBMessageException Thrown if the XPath statement cannot be
     * executed against the part
     */
    boolean executeXPathPredicate(String argXPath, 
                                  NamespaceContext argNamespaceMap)
                                   throws ESBMessageException;
    
    /**
     * Executes the XSLT statement against the request.  Returns the
     * statement's value as a string.
     * 
     * @param argStylesheet String containing XSLT stylesheet
     * @param argParameters Properties (key/value-tuples) that should
     * be used on the XSLT stylesheet.  It will set the value before
     * executing the XSLT
     * @return String containing the results of the XLST's transformation
     * of the data
     * @throws ESBMessageException Thrown if the XSLT is invalid
     */
    String executeXSLT(String argStylesheet, 
                              Properties argParameters) 
                              throws ESBMessageException;

    /**
     * Executes the XSLT statement against the request.  Returns the
     * statement's value as a string.
     * 
     * @param argStylesheet String containing XSLT stylesheet
     * @param argParameters Properties (key/value-tuples) that 
     * should be used on the XSLT stylesheet.  It will set the 
     * value before executing the XSLT
     * @param argOutputEncoding String containing the 
     * required encoding of the output string
     * @return String containing the results of the XLST's transformation
     * of the data
     * @throws ESBMessageException Thrown if the XSLT is invalid
     */
    String executeXSLT(String argStylesheet, 
                              Properties argParameters,
                              String argOutputEncoding) 
                              throws ESBMessageException;

}
