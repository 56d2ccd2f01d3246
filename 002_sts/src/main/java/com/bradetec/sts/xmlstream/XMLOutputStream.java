/*
 * Declares a writer that builds XML output step by step: document start and end, tags and
 * attributes, comments, processing instructions, DTD references, character data, copied XML text
 * or DOM nodes, and raw strings. The factory shows the expected order: startDocument, then
 * content, then endDocument, after which the stream is handed back. The pretty-print and
 * minimal-output switches each come as enable, disable, toggle and query methods. getOutputStream
 * and getFilename expose the underlying stream and file name.
 */
package com.bradetec.sts.xmlstream;

import java.io.DataOutputStream;

import org.w3c.dom.Node;

public interface  XMLOutputStream
{
	public void close() throws Exception;
	/**
	 * The XML exceptions listed here are unchecked, so callers are not forced to catch them; the
	 * factory calls the no-argument form before adding any content.
	 */
	public void startDocument() throws XMLInvalidAttributeNameException,
								   XMLInvalidAttributeValueException,
								   XMLDuplicateAttributeException;
	public void startDocument(XMLAttributes argAttribute) throws XMLInvalidAttributeNameException,
								   												XMLInvalidAttributeValueException,
								   												XMLDuplicateAttributeException;
	
	public void endDocument() throws Exception;
	public void closeTags(XMLTagMarker argTagMarker);
	/**
	 * The factory's demo takes a marker before opening a tag and passes it back to closeTags
	 * afterwards.
	 */
	public XMLTagMarker getTagMarker();
	public String getFilename();
  public void addPI(String argString) throws Exception;
  public void addPI(String argString, XMLAttributes argAttributes) throws Exception;

	public void startComment();
	public void addComment(String argCommentString) throws Exception;
	public void endComment();
	public void writePublicDTD(String argTagName, String argDoctypeName , String argURLofDocType);
	public void writeSystemDTD(String argTagName, String argURLofDocType);
	public void writeTagData(String argData);
	public void startTag(String argTagName) throws Exception;

	public void startTag(String argNsPrefix, String argTagName);
	
	public void startTag(String argTagName, XMLAttributes argAttributes);
	public void addAttribute(String argAttrName, String argAttributeValue);
	public void addAttribute(String argNsPrefix, String argAttrName, String argAttributeValue);
	public void endTag();
	public void writeTag(String argNsPrefix, String argTagName, XMLAttributes argAttributes, 
			String argTagData, boolean argWriteIfNullString);
	public void writeTag(String argNsPrefix, String argTagName, XMLAttributes argAttributes, String argTagData);
	public void writeTag(String argNsPrefix, String argTagName, XMLAttributes argAttributes, int argTagData);
	public void writeTag(String argNsPrefix, String argTagName, XMLAttributes argAttributes, long argTagData);
	public void writeTag(String argNsPrefix, String argTagName, XMLAttributes argAttributes, boolean argTagData);
	public void addXMLData(String argXMLString) throws Exception;
	public void addXMLData(String argXMLString, boolean doWrap) throws Exception;
	/**
	 * The factory passes either a document's root element or a caller's non-text node; the
	 * prefixed forms receive a prefix and URL that it has already checked as non-empty.
	 */
	public void addXMLData(Node argNode) throws Exception;
	public void addXMLData(Node argNode, String argNSPrefix) throws Exception;
	public void addXMLData(Node argNode, String argNSPrefix, String argNSURL) throws Exception;
	
	
	public void writeCData(String argCDATAString);
	public void writePCData(String argData);
	
	
  public void writeEmptyTag(String argTagName, String argNsPrefix);
  /**
   * XMLAttribute and XMLAttributes print through this method, appending pieces such as a
   * separating space, name=" and the closing quote in separate calls.
   */
  public void add(String anyString);
  
	public void enableMinimalOutput();
	public void disableMinimalOutput();
	public void toggleMinimalOutput();
	public boolean isMinimalOutputEnabled();
	
	public void enablePrettyPrint();
	public void disablePrettyPrint();
	public boolean isPrettyPrintEnabled();
	public void togglePrettyPrint();
	
	
	public DataOutputStream getOutputStream();
	
	public String toString();
	
}
