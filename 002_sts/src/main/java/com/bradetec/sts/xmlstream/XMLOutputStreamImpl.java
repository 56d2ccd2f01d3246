package com.bradetec.sts.xmlstream;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Streaming XML writer that emits text as calls arrive; it never builds a tree. Every piece goes
 * through writeData, so output lands in the DataOutputStream when one is set and also in
 * outputString, which toString returns.
 */
public class XMLOutputStreamImpl implements XMLOutputStream
{
	//-----------------------------------------------------------------------------------------------//
	//                                      Attribute Implementations                                //
	//-----------------------------------------------------------------------------------------------//
	private DataOutputStream outputStream;
	/**
	 * Built in the constructor and never reset, so toString returns everything written since
	 * construction.
	 */
	private StringBuffer outputString;
	private boolean versionable_;
	private boolean prettyPrint;
	private int indent;
	/**
	 * Cached indent text: indent copies of INDENT_VALUE, kept in step with indent by
	 * incrementIndent and decrementIndent.
	 */
	private StringBuffer buffer;
	/**
	 * Stack of XMLTagName for the start tags not yet ended; the last element is the innermost and
	 * is what endTag closes. Created lazily by getOpenTags.
	 */
	private Vector openTags;
	private boolean mainDocumentStarted;
	private String _filename;
	private boolean _isCommentStarted;
	/**
	 * True between writing "<name" (plus attributes) and writing its ">", the only window in which
	 * addAttribute writes anything.
	 */
	private boolean _isStartTagOpen;
	/**
	 * True after "<?data" has been written and before closeStartTag adds "?>"; while it is set,
	 * attributes go onto the instruction.
	 */
	private boolean _isStartPIOpen; // processing instruction i.e. <?xml....
	private boolean _minimizeOutput;
	/**
	 * This variable controls whether data can be written to the stream.  If true then data can be written
	 * if false then data cannot be written.  Data must be surrounded in a start/end tag block.
	 * i.e. <tag>data</tag> or <tag></tag>.
	 */
	private boolean _acceptData; 
	private boolean _simpleTag; // this tag has no child elements but does have data inside it - i.e not an empty tag
	private boolean _emptyTag;
	private boolean _dtdSpecified;
	/**
	 * Set once by the first DTD call; later start tags before the first element are checked
	 * against it.
	 */
	private String _rootElementName;

	public XMLOutputStreamImpl() throws Exception {
		indent = INDENT_INITIAL_VALUE;
		prettyPrint = PRETTY_PRINT_INITIAL_VALUE;
		buffer = new StringBuffer();
		outputString = new StringBuffer();
		_isCommentStarted = false;
		_isStartTagOpen = false;
		_minimizeOutput = false;
		_isStartPIOpen = false;
		_acceptData = false;
		_simpleTag = false;
		_emptyTag = false;
	}

	/**
	 * The document is written to the named file as well as to the string buffer; close releases
	 * the file.
	 */
	public XMLOutputStreamImpl(String aFilename) throws Exception
	{
		this();
		_filename = aFilename;
		outputStream = new DataOutputStream(new FileOutputStream(aFilename));
	}

	public XMLOutputStreamImpl(String argFilename, boolean argVersion) throws Exception
	{
		this(argFilename);
		versionable_ = argVersion;
	}

	/**
	 * A pending comment is closed before the stream is released. An open start tag or open
	 * elements are not closed here, so call endDocument first.
	 */
	public void close() throws Exception {

		endComment();
		if (outputStream != null) {
			outputStream.close();
			outputStream = null;
		}
	}

	public void startDocument() throws XMLInvalidAttributeNameException,
			XMLInvalidAttributeValueException, XMLDuplicateAttributeException
	{
		endComment();
		closeStartTag();
		writeDocumentHeader();
	}

	public void startDocument(XMLAttributes attributes) throws XMLInvalidAttributeNameException,
			XMLInvalidAttributeValueException, XMLDuplicateAttributeException
	{
		endComment();
		closeStartTag();
		writeDocumentHeader();
		// The attributes go into the still open header, as addPI does with its values.
		if (attributes != null) {
			attributes.print(this);
		}
	}

	/**
	 * Closes every element still open, innermost first, and any pending start tag or instruction.
	 */
	public void endDocument() throws Exception
	{
		endComment();
		closeStartTag();
		while (openTags()) {
			endTag();
		}
		
		writeXISDocument();
	}

	/**
	 * The marker index is the position of the tag that was innermost when the marker was taken;
	 * tags opened after it are ended, and it stays open. Example: three tags open, marker taken at
	 * index 1, then two more opened (size 5): the loop runs for startSize 4, 3, 2 and ends three
	 * tags, leaving two open.
	 */
	public void closeTags(XMLTagMarker aMarker)
	{
		int index = aMarker.getIndex();
		if (index < openTags.size()) {
			for (int startSize = openTags.size() - 1; index < startSize; startSize--) {
				endTag();
			}
		}
	}

	public XMLTagMarker getTagMarker()
	{
		// Index of the current innermost open tag; it is -1 when no tag is open, and then
		// closeTags ends every open tag.
		return (new XMLTagMarkerImpl(getOpenTags().size() - 1));
	}
	
	public String getFilename()
	{
		return (_filename);
	}

	/**
	 * The instruction is left open with no "?>" so that addAttribute calls can follow; the next
	 * structural call ends it through closeStartTag.
	 */
	public void addPI(String data) throws Exception
	{
		endComment();
		closeStartTag();
		if (data != null) {
			String xmlData = XMLString.convertStringToXML(data);
			startLine();
			writeData(new StringBuffer(XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_START).append(xmlData).toString());
			_isStartPIOpen = true;
		}
	}

	/**
	 * The inner addPI call repeats endComment and closeStartTag, which do nothing the second time
	 * because both flags are already clear.
	 */
	public void addPI(String data, XMLAttributes values) throws Exception
	{
		endComment();
		closeStartTag();
		if (data != null) {
			addPI(data);
			if (values != null) {
				values.print(this);
			}
		}
	}

	/**
	 * Starts a comment block - i.e. "<!--".  Comment text is added with addComment.
	 */
	public void startComment()
	{
		
		// The indent is written before closeStartTag, so a pending ">" lands after that indent on
		// the same line rather than on the tag's own line.
		startLine();
		closeStartTag();
		writeData("<!--");
		_isCommentStarted = true;
		endLine();
	}

	public void addComment(String comment) throws Exception
	{
		// A comment block is opened on demand, so addComment alone is enough. The block stays open
		// until a structural call invokes endComment.
		if (!_isCommentStarted) {
			startComment();
		}
		if(_isCommentStarted && comment != null)
		{
			startLine();
			String xmlData = XMLString.convertStringToXML(comment);
			writeData(xmlData);
			endLine();
		}
	}

	public void endComment()
	{
		if (_isCommentStarted) {
			writeData("-->");
			_isCommentStarted = false;
			endLine();
		}
	}
	
	public void writePublicDTD(String aRootElement, String aName, String aURI)
	{
		endComment();
		closeStartTag();

		// Only the first DTD before any element is written; a later call, or one issued after an
		// element has started, writes nothing.
		if (!mainDocumentStarted && _rootElementName == null)
		{
			if (aRootElement != null && aRootElement.length() > 0)
			{
				setRootElementName(aRootElement);
				
				// With a root name but no URI, the root is still recorded and enforced although no
				// DOCTYPE is written.
				if (aURI != null && aURI.length() > 0)
				{
					writeData("<!DOCTYPE ");
					writeData(aRootElement);
					writeData(" PUBLIC ");
					writeData("\"" + aName + "\"");
					writeData(" ");
					writeData("\"" + aURI + "\"");
					writeData(">");
					endLine();
				}
			}
		}
	}
	
	public void writeSystemDTD(String aRootElement, String aURI)
	{
		endComment();
		closeStartTag();

		// Unlike writePublicDTD, a second call is not refused; only the first root name is kept,
		// but another DOCTYPE line can still be written.
		if (!mainDocumentStarted)
		{
			if (aRootElement != null && aRootElement.length() > 0)
			{
				setRootElementName(aRootElement);
				
				if (aURI != null && aURI.length() > 0)
				{
					writeData("<!DOCTYPE ");
					writeData(aRootElement);
					writeData(" SYSTEM ");
					writeData("\"" + aURI + "\"");
					writeData(">");
					endLine();
				}
			}
		}
	}

	/**
	 * This method must be called immediately after a call to either startTag(String) or startTag(String, XMLAttributes)
	 * methods. 
	 */
	public void writeTagData(String aData) {
		// Data written straight after the start tag stays on the tag's line; singleLineTag_ tells
		// endTag not to indent the end tag.
		if (_isStartTagOpen) {
			//the start tag is closed here directly since closeStartTag would also insert a new line
			writeData(">");
			_isStartTagOpen = false;

			writeData(aData);
			_acceptData = true;
			_simpleTag = false;
			_emptyTag = false;
			singleLineTag_ = true;
			requiresEndTag_ = true;
		}
		else
		{
			// Inside an open element after a child element or an instruction (mixed content): a
			// pending instruction is closed first, and the end tag follows the data on its line.
			if (_acceptData)
			{
				closeStartTag();
				writeData(aData);
				_simpleTag = true;
				_emptyTag = false;
				singleLineTag_ = true;
				requiresEndTag_ = true;
			}
		}
	}

	public void startTag(String aName) throws Exception {
		endComment();
		closeStartTag();
		if(aName != null)
		{
			//check the tag against the root element declared in the document type declaration
			checkRootTag(aName);
			
			try {
				// Set before the tag is pushed, so the root-name check only applies to the first
				// element.
				mainDocumentStarted = true;
				
				Vector currentTags = getOpenTags();
				XMLTagName tagValue = new XMLTagName(aName);
				currentTags.addElement(tagValue);
				startLine();
				writeData(new StringBuffer("<").append(aName).toString());
				_isStartTagOpen = true;
				// Indent grows only after the start tag text has been written, so children indent
				// one level deeper than their parent.
				incrementIndent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startTag(String aNamespace, String aName) 
	{
		endComment();
		closeStartTag();
		if(aName != null)
		{
			if (aNamespace != null)
			{
				//check the tag against the root element declared in the document type declaration
				checkRootTag(aName);
				
				try {
					mainDocumentStarted = true;
					
					Vector currentTags = getOpenTags();
					XMLTagName tagValue = new XMLTagName(aNamespace, aName);
					currentTags.addElement(tagValue);
					startLine();
					writeData(new StringBuffer("<").append(aNamespace).append(":").append(aName).toString());
					_isStartTagOpen = true;
					incrementIndent();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else
			{
				//just pass it off to the regular startTag for processing since we have no namespace
				try {
					startTag(aName);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public void startTag(String aName, XMLAttributes attributes) {
		endComment();
		closeStartTag();
		if(aName != null)
		{
			//check the tag against the root element declared in the document type declaration
			checkRootTag(aName);
			
			try {
				mainDocumentStarted = true;
				
				Vector currentTags = getOpenTags();
				XMLTagName tagValue = new XMLTagName(aName);
				currentTags.addElement(tagValue);
				startLine();
				writeData(new StringBuffer("<").append(aName).toString());
				if (attributes != null) {
					attributes.print(this);
				}
				_isStartTagOpen = true;
				incrementIndent();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void addAttribute(String aName, String aValue) {
		if (canWriteAttributes()) {
			if (aName != null) {
				writeData(" ");
				writeData(new StringBuffer(aName).append("=").append("\"").toString());
				if (aValue != null) {
					writeData(XMLString.convertStringToXML(aValue));
				}
				writeData("\"");
			}
		}
	}
	
	public void addAttribute(String argNamespace, String argName, String argValue)
	{
		if(canWriteAttributes())
		{
			if (argName != null)
			{
				writeData(" ");
				writeData(argNamespace);
				writeData(":");
				writeData(new StringBuffer(argName).append("=").append("\"").toString());
				if(argValue != null)
				{
					writeData(XMLString.convertStringToXML(argValue));
				}
				writeData("\"");
			}
		}
	}

	public void endTag()
	{
		closeStartTag();
		endComment();
		try
		{
			if (openTags.size() > NO_OPEN_TAG_CARDINALITY)
			{
				XMLTagName tagName = (XMLTagName) openTags.lastElement();
				decrementIndent();
				// The flag covers only this one end tag and is cleared right after.
				if (!singleLineTag_)
				{
					startLine();
				}
				singleLineTag_ = false;
				tagName.print(this);
				//I must make sure if I am going to remove then I must make sure that
				//there are things to remove from the vector
				if (openTags.size() > NO_OPEN_TAG_CARDINALITY)
				{
					openTags.remove(openTags.size() - 1);
				}
				_acceptData = openTags();
				endLine();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("End tag exception raised" + e);
		}
	}

	/**
	 * Writes a complete element on one line, escaping the data. It does not touch openTags or
	 * indent, so it cannot be ended by endTag.
	 */
	public void writeTag(String aNamespace, String aTagName, XMLAttributes aAttributes, String aData)
	{
		closeStartTag();
		endComment();
		
		try
		{
			startLine();
			writeData("<");
			if (aNamespace != null)
			{
				writeData(new StringBuffer(aNamespace).append(":").toString());
			}
			writeData(aTagName);
			if (aAttributes != null) {
				aAttributes.print(this);
			}
			writeData(">");
			if (aData != null) {
				writeData(XMLString.convertStringToXML(aData));
			}
			writeData("</");
			if (aNamespace != null)
			{
				writeData(new StringBuffer(aNamespace).append(":").toString());
			}
			writeData(new StringBuffer(aTagName).append(">").toString());
			endLine();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writeTag(String aNamespace, String aTagName, XMLAttributes aAttributes, String aData, boolean aWriteIfNullString)
	{
		// Writes the element if the flag is set, or otherwise only when aData is not null; a null
		// aData then gives an empty element.
		if (aWriteIfNullString)
			writeTag(aNamespace, aTagName, aAttributes, aData);
		else if (!aWriteIfNullString && aData != null)
			writeTag(aNamespace, aTagName, aAttributes, aData);
	}
	
	public void writeTag(String aNamespace, String aTagName, XMLAttributes aAttributes, int aData)
	{
		writeTag(aNamespace, aTagName, aAttributes, Integer.toString(aData));
	}

	public void writeTag(String aNamespace, String aTagName, XMLAttributes aAttributes, long aData)
	{
		writeTag(aNamespace, aTagName, aAttributes, Long.toString(aData));
	}
	
	public void writeTag(String aNamespace, String aTagName, XMLAttributes aAttributes, boolean aData)
	{
		String data = new String("false");
		if(aData)
			data = new String("true");
		
		writeTag(aNamespace, aTagName, aAttributes, data);
	}
	
	public void addXMLData(Node argNode) throws Exception
	{
		// Document and text nodes are rejected; any other node type except element is silently
		// ignored.
		if (argNode.getNodeType() == Element.DOCUMENT_NODE)
			throw new Exception("Cannot add node data that is a document");
		
		if (argNode.getNodeType() == Element.TEXT_NODE)
			throw new Exception("Cannot add text node data within a document");
		
		if (argNode.getNodeType() == Element.ELEMENT_NODE)
		{
			Element currentNode = (Element)argNode;
            NodeList childNodes = currentNode.getChildNodes();
            
            // An element counts as simple when it has no element children; it is then written with
            // the text of all its children (comments and instructions left out).
            boolean isSimpleNode = true;
            
            for (int index = 0; index < childNodes.getLength(); index++)
            {
                if (childNodes.item(index).getNodeType() == Element.ELEMENT_NODE)
                    isSimpleNode = false;
            }
            
            if (isSimpleNode)
            {
            	Node textNode = childNodes.item(0);
            	if (textNode != null)
            	{
            		boolean written = false;
            		
            		try
            		{
            			writeTag(null, getLocalName(currentNode), getXMLAttributes(currentNode, false), currentNode.getTextContent());
            			written = true;
            		}
            		catch (Exception e)
            		{
            			//forget about it
            		}
            		
            		if (!written)
            		{
            			writeTag(null, getLocalName(currentNode), getXMLAttributes(currentNode, false), null);
            		}
            	}
            	else
            	{
            		writeTag(null, getLocalName(currentNode), getXMLAttributes(currentNode, false), null);
            	}
            }
            else
            {
            	startTag(getLocalName(currentNode), getXMLAttributes(currentNode, false));
            	
            	for (int childIndex = 0; childIndex < childNodes.getLength(); childIndex++)
            	{
            		Node thisNode = childNodes.item(childIndex);
            		
            		if (thisNode.getNodeType() == Element.ELEMENT_NODE)
            		{
            			addXMLData(thisNode);
            		}
            		else
            		{
            			writeTextChild(thisNode);
            		}
            	}
            	
            	endTag();
            }
		}
	}
	
	public void addXMLData(Node argNode, String argNamespacePrefix, String argNamespaceURL) throws Exception
	{
		if (argNamespacePrefix == null)
			throw new Exception("The namespace prefix cannot be null");
		
		if (argNamespacePrefix.length() == 0)
			throw new Exception("The namespace prefix cannot be zero length");
		
		if (argNamespaceURL == null)
			throw new Exception("The namespace URL cannot be null");
		
		if (argNamespaceURL.length() == 0)
			throw new Exception("The namespace URL cannot be zero length");
		
		if (argNode.getNodeType() == Element.DOCUMENT_NODE)
			throw new Exception("Cannot add node data that is a document");
		
		if (argNode.getNodeType() == Element.TEXT_NODE)
			throw new Exception("Cannot add text node data within a document");
		
		if (argNode.getNodeType() == Element.ELEMENT_NODE)
		{
			Element currentNode = (Element)argNode;
            NodeList childNodes = currentNode.getChildNodes();
            
            boolean isSimpleNode = true;
            
            for (int index = 0; index < childNodes.getLength(); index++)
            {
                if (childNodes.item(index).getNodeType() == Element.ELEMENT_NODE)
                    isSimpleNode = false;
            }
            
            if (isSimpleNode)
            {
            	// The declaration goes in with the attributes, since writeTag leaves no start tag
            	// open for addAttribute.
            	XMLAttributes attributes = getXMLAttributes(currentNode, true);
            	attributes.setAttribute("xmlns:" + argNamespacePrefix, argNamespaceURL);
            	Node textNode = childNodes.item(0);
            	if (textNode != null)
            	{
            		boolean written = false;
            		
            		try
            		{
            			writeTag(argNamespacePrefix, getLocalName(currentNode), attributes, currentNode.getTextContent());
            			written = true;
            		}
            		catch (Exception e)
            		{
            			//forget about it
            		}
            		
            		if (!written)
            		{
            			writeTag(argNamespacePrefix, getLocalName(currentNode), attributes, null);
            		}
            	}
            	else
            	{
            		writeTag(argNamespacePrefix, getLocalName(currentNode), attributes, null);
            	}
            }
            else
            {
            	startTag(argNamespacePrefix, getLocalName(currentNode));
            	// Here the start tag is still open, so the xmlns declaration is written onto it.
            	// Children are written with the prefix only and so do not repeat the declaration.
            	addAttribute("xmlns", argNamespacePrefix, argNamespaceURL);
            	getXMLAttributes(currentNode, true).print(this);
            	
            	for (int childIndex = 0; childIndex < childNodes.getLength(); childIndex++)
            	{
            		Node thisNode = childNodes.item(childIndex);
            		
            		if (thisNode.getNodeType() == Element.ELEMENT_NODE)
            		{
            			addXMLData(thisNode, argNamespacePrefix);
            		}
            		else
            		{
            			writeTextChild(thisNode);
            		}
            	}
            	
            	endTag();
            }
		}
	}
	
	public void addXMLData(Node argNode, String argNamespacePrefix) throws Exception
	{
		if (argNamespacePrefix == null)
			throw new Exception("Namespace prefix cannot be null");
		
		if (argNamespacePrefix.length() == 0)
			throw new Exception("Namespace prefix cannot be zero length");
		
		if (argNode.getNodeType() == Element.DOCUMENT_NODE)
			throw new Exception("Cannot add node data that is a document");

		if (argNode.getNodeType() == Element.TEXT_NODE)
			throw new Exception("Cannot add text node data within a document");

		if (argNode.getNodeType() == Element.ELEMENT_NODE)
		{
			Element currentNode = (Element)argNode;
            NodeList childNodes = currentNode.getChildNodes();

            boolean isSimpleNode = true;

            for (int index = 0; index < childNodes.getLength(); index++)
            {
                if (childNodes.item(index).getNodeType() == Element.ELEMENT_NODE)
                    isSimpleNode = false;
            }

            if (isSimpleNode)
            {
            	Node textNode = childNodes.item(0);
            	if (textNode != null)
            	{
            		boolean written = false;

            		try
            		{
            			writeTag(argNamespacePrefix, getLocalName(currentNode), getXMLAttributes(currentNode, true), currentNode.getTextContent());
            			written = true;
            		}
            		catch (Exception e)
            		{
            			//forget about it
            		}

            		if (!written)
            		{
            			writeTag(argNamespacePrefix, getLocalName(currentNode), getXMLAttributes(currentNode, true), null);
            		}
            	}
            	else
            	{
            		writeTag(argNamespacePrefix, getLocalName(currentNode), getXMLAttributes(currentNode, true), null);
            	}
            }
            else
            {
            	startTag(argNamespacePrefix, getLocalName(currentNode));
            	getXMLAttributes(currentNode, true).print(this);

            	for (int childIndex = 0; childIndex < childNodes.getLength(); childIndex++)
            	{
            		Node thisNode = childNodes.item(childIndex);

            		if (thisNode.getNodeType() == Element.ELEMENT_NODE)
            		{
            			addXMLData(thisNode, argNamespacePrefix);
            		}
            		else
            		{
            			writeTextChild(thisNode);
            		}
            	}

            	endTag();
            }
		}
	}
	
	/**
	 * Writes the passed in String directly to the stream.  This string must be valid
	 * XML, or you may not have a valid XML document.
	 * 
	 * @param argXML - the XML to write to the stream
	 * 
	 * @throws Exception
	 */
	public void addXMLData(String argXML) throws Exception
	{
		closeStartTag();
		String addedData = argXML;
		
		//Must have this type of check to validate XML 
		if (!argXML.startsWith("<"))
			throw new Exception("The added XML document must start with < or may not be be a valid XML document");
		
		//checking for the encoding statement
		if (argXML.startsWith("<?"))
		{
			// Drops a leading "<?...?>" and any text before the next "<". Example: "<?xml
			// version='1.0'?>\n<a/>" writes "<a/>".
			int endPIIndex = argXML.indexOf("?>");
			String validXML = argXML.substring(endPIIndex + 2);
			
			int startTagIndex = validXML.indexOf("<");
			addedData = validXML.substring(startTagIndex);
		}
		
		writeData(addedData);
	}

	/**
	 * Writes the passed in String directly to the stream, dropping a leading processing
	 * instruction if present.
	 * 
	 * @param argXML - the XML string to add
	 * @param argParse - not used
	 * 
	 * @throws Exception
	 */
	public void addXMLData(String argXML, boolean argParse) throws Exception
	{
		closeStartTag();
		String data = null;
		// Unlike the single-argument form, no leading "<" is required and the text after "?>" is
		// written as is, including any whitespace.
		if (argXML.indexOf("<?") == 0)
		{
			int index = argXML.indexOf("?>");
			data = argXML.substring(index + 2);
		}
		else
		{
			data = argXML;
		}
		
		writeData(data);
	}

	public void writeCData(String aData)
	{
		try {
			closeStartTag();
			startLine();
			// Data is not escaped; text holding "]]>" ends the section early.
			writeData(START_CDATA);
			if (aData != null) {
				writeData(aData);
			}
			writeData(END_CDATA);
			endLine();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void writePCData(String aData)
	{
		try {
			closeStartTag();
			startLine();
			if (aData != null) {
				writeData(aData);
			}
			endLine();
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the minimal output option on this stream object.
	 */
	public void enableMinimalOutput()
	{
		_minimizeOutput = true;
	}
	
	/**
	 * Clears the minimal output option on this stream object.
	 */
	public void disableMinimalOutput()
	{
		_minimizeOutput = false;
	}

	/**
	 * Toggles the state of the minimal output option on this stream object.
	 */
	public void toggleMinimalOutput()
	{
		if(!_minimizeOutput)
			enableMinimalOutput();
		else
			disableMinimalOutput();
	}
	
	/**
	 * Returns whether the minimal output option is set on this stream object.
	 */
	public boolean isMinimalOutputEnabled()
	{
		return (_minimizeOutput);
	}

	/**
	 * Enables the pretty print option of this XML output stream.
	 */
	public void enablePrettyPrint()
	{
		prettyPrint = true;
	}
	/**
	 * Disables the pretty print option on the XML output stream.
	 */
	public void disablePrettyPrint()
	{
		prettyPrint = false;
	}

	public void writeEmptyTag(String aNamespace, String aName)
	{
		closeStartTag();
		endComment();
		startLine();
		writeData("<");
		if (aNamespace != null)
		{
			writeData(new StringBuffer(aNamespace).append(":").toString());
		}
		writeData(new StringBuffer(aName).append("/>").toString());
		endLine();
	}

	public boolean isPrettyPrintEnabled()
	{
		return prettyPrint;
	}

	public void togglePrettyPrint()
	{
		if (!prettyPrint) {
			enablePrettyPrint();
		} else {
			disablePrettyPrint();
		}
	}

	public DataOutputStream getOutputStream()
	{
		return (outputStream);
	}

	public String toString() 
	{
		String returnValue = null;
		
		if(outputString == null)
		{
			returnValue = new String(this.getClass().getName() + " : Filename = " + _filename);
		}
		else
		{
			returnValue = outputString.toString();
		}
		
		return (returnValue);
	}
	
	public void add(String aValue)
	{
		try
		{
			if (aValue != null)
				writeData(aValue);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	//-----------------------------------------------------------------------------------------------//
	//                                         Private Methods                                       //
	//-----------------------------------------------------------------------------------------------//
	/**
	 * Writes a text or CDATA child of a copied DOM node, escaped, in its place among the child
	 * elements; text that is only whitespace is left out.
	 */
	private void writeTextChild(Node argNode)
	{
		if ((argNode.getNodeType() == Element.TEXT_NODE || argNode.getNodeType() == Element.CDATA_SECTION_NODE) && argNode.getNodeValue().trim().length() > 0)
		{
			writeTagData(XMLString.convertStringToXML(argNode.getNodeValue()));
		}
	}

	private void endLine()
	{
		// With pretty print off no newlines or indents are written, so the whole document goes on
		// one line.
		if (prettyPrint) {
			try {
				writeData("\n");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void startLine()
	{
		if (prettyPrint) {
			writeIndent();
		}
	}
	private void incrementIndent()
	{
		indent++;
		buffer.append(INDENT_VALUE);
	}
	private void decrementIndent()
	{
		if (indent > 0) {
			indent--;
			if (indent > 0) {
				// Removes the characters from (indent * INDENT_SIZE) - 1 up to but not including
				// the last one, and the last character is kept. Example: with indent going from 2
				// to 1 and a 6-character buffer, delete(2, 5) keeps "  " plus the last space,
				// which is 3 characters.
				buffer.delete((indent * INDENT_SIZE) - 1, buffer.length() - 1);
			} else {
				buffer.delete(INITIAL_STRING_BUFFER_INDEX, buffer.length() - 1);
			}
		}
	}
	private void writeIndent()
	{
		try {
			if (indent > 0) {
				writeData(buffer.substring(INITIAL_STRING_BUFFER_INDEX));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Vector getOpenTags()
	{
		if (openTags == null) {
			openTags = new Vector();
		}
		return (openTags);
	}
	private boolean openTags()
	{
		boolean returnValue = false;
		if (openTags != null && openTags.size() > NO_OPEN_TAG_CARDINALITY) {
			returnValue = true;
		}
		return (returnValue);
	}
	private void writeData(String data)
	{
		if (outputStream != null) {
			try {
				outputStream.write(data.getBytes(StandardCharsets.UTF_8));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if(outputString != null)
		{
			outputString.append(data);
		}
	}
	private void closeComment()
	{

	}
	
	/**
	 * Closes started tags.  Some tags are started immediately by the calling program and required more data to be
	 * placed into the tag definition before closing the tag.  This method is responsible to complete the tag definition
	 * by adding the ">".
	 */
	private void closeStartTag()
	{
		// A pending instruction is closed before a pending start tag; the two are not expected to
		// be open at the same time.
		if (_isStartPIOpen)
		{
			writeData(XMLProcessingInstructionTag.XML_PROCESSING_INSTRUCTION_END);
			_isStartPIOpen = false;
			endLine();
		}
		else if (_isStartTagOpen)
		{
			writeData(">");
			_isStartTagOpen = false;
			_acceptData = true;
			endLine();
		}
	}
	
	/**
	 * Tests to see if it is possible to write attributes to the stream based upon the current
	 * stack.  If there is not processing instruction or start tag that is open then this method
	 * will return false since no attributes can be written unless the attribute can be attached to
	 * one of these 2 items.
	 */
	private boolean canWriteAttributes()
	{
		boolean returnValue = false;
		
		if (_isStartPIOpen)
		{
			returnValue = true;
		}
		else if(_isStartTagOpen)
		{
			returnValue = true;
		}
		
		return (returnValue);
	}
	
	private void writeDocumentHeader()
	{
		try
		{
			// Leaves "<?xml" open so that version can be added as an attribute; the next call
			// writes the closing "?>".
			addPI("xml");
			addAttribute("version", "1.0");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	private void checkRootTag(String aTagName)
	{
		if (aTagName != null)
		{
			if (!mainDocumentStarted && _rootElementName != null)
			{
				//There is a root tag defined in the document type declaration
				//and this is not the main tag which starts the document.
				//Check to see if I am adding the root tag
				if (aTagName.compareTo(_rootElementName) != 0)
				{
					// XMLRootTagAlreadyDefinedException is thrown without a throws clause, so it
					// must be an unchecked type.
					XMLException exception = new XMLRootTagAlreadyDefinedException();
					throw exception;
				}
			}
		}
	}
	
	private void setRootElementName(String aValue)
	{
		if (aValue != null && _rootElementName == null)
		{
			_rootElementName = new String(aValue);
		}
	}
	
	private void writeXISDocument()
	{
	}

	/**
	 * The node's local name; a DOM built without namespace support has none, and the name after
	 * any prefix is used instead.
	 */
	private String getLocalName(Node argNode)
	{
		String returnValue = argNode.getLocalName();

		if (returnValue == null)
		{
			returnValue = argNode.getNodeName().substring(argNode.getNodeName().indexOf(':') + 1);
		}

		return (returnValue);
	}

	/**
	 * The element's attributes for addXMLData. With argLocalNames (the prefixed forms) namespace
	 * declarations are left out and the others are named by their local name; a prefixed one whose
	 * local name the element also has unprefixed is left out, so no name repeats.
	 */
	private XMLAttributes getXMLAttributes(Node argNode, boolean argLocalNames)
	{
		XMLAttributes returnValue = new XMLAttributes();
		NamedNodeMap attributes = argNode.getAttributes();

		for (int index = 0; index < attributes.getLength(); index++)
		{
			Node attribute = attributes.item(index);
			String name = attribute.getNodeName();
			String localName = getLocalName(attribute);

			if (!argLocalNames)
			{
				returnValue.addAttribute(name, attribute.getNodeValue());
			}
			else if (!name.equals("xmlns") && !name.startsWith("xmlns:")
					&& (name.equals(localName) || !((Element)argNode).hasAttribute(localName)))
			{
				returnValue.setAttribute(localName, attribute.getNodeValue());
			}
		}

		return (returnValue);
	}

	//-----------------------------------------------------------------------------------------------//
	//                                          Constants                                            //
	//-----------------------------------------------------------------------------------------------//
	private boolean singleLineTag_ = false;
	private boolean requiresEndTag_ = true;
	private static final int INDENT_INITIAL_VALUE = 0;
	private static final String INDENT_VALUE = "   ";
	private static final int INDENT_SIZE = INDENT_VALUE.length();
	private static final boolean PRETTY_PRINT_INITIAL_VALUE = true;
	private static final int INITIAL_STRING_BUFFER_INDEX = 0;
	private static final int NO_OPEN_TAG_CARDINALITY = 0;
	private static final String START_CDATA = "<![CDATA[";
	private static final String END_CDATA = "]]>";

	//-----------------------------------------------------------------------------------------------//
	//                                         Testing Methods                                       //
	//-----------------------------------------------------------------------------------------------//
	public static void main(String[] args) {

		try {
			XMLOutputStream doc = new XMLOutputStreamImpl();
			doc.enableMinimalOutput();
			doc.startDocument();
			doc.startComment();
			doc.addComment("Name = kjasdhflkjhadslfkjhlaksdhflkjhsalkdfjhlksadjflkasjhdflkjdf");
			doc.addComment("asdf =sadfnhadslkfjadksljflkadshflkh");
			doc.addPI("pitest");
			doc.addAttribute("myAttrib", "value");
			doc.addAttribute("attrib2", "");
			doc.startTag("root");
				doc.addAttribute("abcdef", "asdj");
				doc.startTag("bcd");
					XMLTagMarker marker = doc.getTagMarker();
					doc.startTag("cde");
					doc.writeCData("<>ljkdsfh<fsdaf.>hdsfjhasdklfh<>");
					doc.startTag("djms");
					doc.writeTagData("MyData");
				doc.closeTags(marker);
				doc.startTag("AfterTagMarker");
			doc.endDocument();
			System.out.println(doc.toString());
		} catch (Exception e) {
			System.out.println(e);
		}
	}
}
