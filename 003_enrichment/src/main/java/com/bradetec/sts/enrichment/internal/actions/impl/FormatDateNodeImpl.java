package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.w3c.dom.Node;

/**
 * Enrichment type that rewrites the date text found at an XPath from the sourceFormat pattern to
 * the targetFormat pattern; "Julian" on either side means a millisecond count.
 */
public class FormatDateNodeImpl
	extends BaseEnrichmentTypeImpl {
	
	public FormatDateNodeImpl() {
		
		super(NAME, DESCRIPTION);

	}
	
	public void enrich(InvocationContext argContext) throws EnrichmentServiceException {

	    	try {  
				String partIDParam = getParameter("partID");
				
				// The XPath must be set before dispatching, because both enrich paths read it
				// through getXPath().
				setXPath(getParameter("XPath"));
			 
				// An empty or missing partID selects the part by name; otherwise partID must parse
				// as an int, or a NumberFormatException is wrapped below.
				if ((partIDParam == null) || (partIDParam.length() == 0)) {
		             String partName = getParameter("partName");
		             setPartName(partName);
		            enrichNamedPart(argContext, partName);
				}
				else {
					setPartID(partIDParam);
					int partID = Integer.parseInt(partIDParam);
				    enrichPartIndex(argContext, partID);
				}   
        
	    	}
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}
         }
		
	/**
		 * Enriches the message part name that was set via the <code>setPartName()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
	        throws EnrichmentServiceException {

		    try {  
			    DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argPartName);
			    mapValueNode(argContext, nodeSet);  
			    // The whole part is rebuilt from the owner document of the first node; an XPath
			    // matching nothing leaves the part untouched.
			    if (nodeSet.getLength() > 0) {
				    argContext.getNextIncoming().getMessage().removePart(argPartName);
				    argContext.getNextIncoming().getMessage().setPartFromDocument(argPartName, nodeSet.item(0).getOwnerDocument());
			    }
		    }
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}

	    }

		/**
		 * Enriches the message part index that was set via the <code>setPartID()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
	        throws EnrichmentServiceException {

		    try {  
			    DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argIndex);
			    mapValueNode(argContext, nodeSet);
			    // Uses the first node's owner document; an empty result set leaves the part unchanged.
			    if (nodeSet.getLength() > 0)
				    argContext.getNextIncoming().getMessage().setPartFromDocument(argIndex, nodeSet.item(0).getOwnerDocument());
		    }
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}
        
	    }

		/**
		 * Enriches the whole message.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichWholeMessagePart(InvocationContext argContext)
	    	throws EnrichmentServiceException {
	    	
			try {  	
				DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath());
				// Only the nodes are changed here; nothing writes the document back to the
				// message.
				mapValueNode(argContext, nodeSet);
			}
			catch (Exception e) {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);
			}
			
		}       
		
		private void mapValueNode(InvocationContext argContext, DTMNodeList argNodeSet)
	    	throws EnrichmentServiceException {
			
			try {  		
			
			    String sourceFormat = null;
	            boolean sourceFormatIsJulian = false;
			    String targetFormat = null;
	            boolean targetFormatIsJulian = false;
           
            
            	// determine in which format the source date is in
				if (isParameterDefined(SOURCE_FORMAT))
				{
					sourceFormat = getParameter(SOURCE_FORMAT);
					
					// if the source format is a Julian (millisecond) value
					if (sourceFormat.compareToIgnoreCase(JULIAN_FORMAT_NAME) == 0) {
						// indicate this so will help determine how to create needed time and
						//   date objects
						sourceFormatIsJulian = true;	
					}
					
					if (isParameterDefined(TARGET_FORMAT))
					{
						targetFormat = getParameter(TARGET_FORMAT);
						
						// if the target format is a Julian (millisecond) value
						if (targetFormat.compareToIgnoreCase(JULIAN_FORMAT_NAME) == 0) {
							// indicate this so will help determine how to create needed time and
							//   date objects
							targetFormatIsJulian = true;	
						}
						
						// node set cannot be null (this is business logic)
							if (argNodeSet == null)
							{
							throw new EnrichmentServiceException("The node set cannot be null");
							}
				
							for (int i = 0; i < argNodeSet.getLength(); i++)
							{
								// This represents the text node we are working with
								Node currentNode = argNodeSet.item(i);
							
								// node must be a text node; if it isn't, throw an error
							 	if (currentNode.getNodeType() != Node.TEXT_NODE)
							 	{
							 		throw new EnrichmentServiceException("The node specified is not a text node");
							 	}
							 	else
							 	{
							 		// The value of the node
									String value = currentNode.getNodeValue();
									
									// assumption: the parent node of the text node represents an element node, which
									// should be a leaf node to work with this rule...
									if (currentNode.getParentNode() != null)
									{
										Node parentNode = currentNode.getParentNode();
										// Only text that is the single child of its parent is
										// converted; mixed content, and a text node without a
										// parent, are skipped silently.
										if (parentNode.getChildNodes().getLength() == 1)
										{	
											// map value
											String mappedValue = getNodeValue(value, sourceFormat, sourceFormatIsJulian, targetFormat, targetFormatIsJulian);
									
											// update value
											currentNode.setNodeValue(mappedValue);											
										}
									}
							 	}
							 	
							
							}
			        
						}
						else {
						throw new EnrichmentServiceException("The target format parameter needs to be defined");
						}    
					}
					else {
					throw new EnrichmentServiceException("The source format parameter needs to be defined");
					}    
			}
			catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}

		
		}
		
		/**
		 * Julian to Julian returns the input unchanged; Julian to pattern parses the value as a
		 * long, and pattern to Julian returns the epoch milliseconds as a decimal string.
		 */
		public String getNodeValue(String argOriginalValue, String argSourceFormat, boolean argIsSourceJulian, String argTargetFormat, boolean argIsTargetJulian)
	        throws EnrichmentServiceException {
			try {  	
			
			    String returnValue = null;
	          
            	if (argIsSourceJulian) {
            		if (argIsTargetJulian) {
            			// source and target are both julian
            			returnValue = argOriginalValue;
            		}
            		else {
            			returnValue = formatDate(Long.parseLong(argOriginalValue), argTargetFormat);
            		}	
            	}
            	else if (argIsTargetJulian) {
            		returnValue = formatDate(argSourceFormat, argOriginalValue);    		
            	}
            	else {
            		returnValue = formatDate(argSourceFormat, argOriginalValue, argTargetFormat);	
            	}
        
			    return returnValue;
			}
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}

		}
		
		public String formatDate (long argOriginalValue, String argOutputFormat)
	        throws EnrichmentServiceException {
			
			try {   

			    String returnValue = null;
	            
			    // The value is milliseconds since the epoch, formatted in the default time zone;
			    // for example 0 with "yyyy" gives 1970 in zones at or east of UTC.
			    Date startDate = new Date(argOriginalValue);
				// Format the incoming time value as a date string
			    SimpleDateFormat targetFormat = new SimpleDateFormat(argOutputFormat);
			    returnValue = targetFormat.format(startDate);

			    
			    return returnValue;
			}
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}
			
		}
		
		public String formatDate (String argInputFormat, String argOriginalValue)
        throws EnrichmentServiceException {
			
			try {  

			    String returnValue = null;
			    
	    
	            // Parse incoming value as a date object
			    ParsePosition pos = new ParsePosition(0);
			    SimpleDateFormat origFormat = new SimpleDateFormat(argInputFormat);
			    // parse with a ParsePosition returns null instead of throwing when the text does
			    // not match, so the next line's NullPointerException is what gets wrapped.
			    // Trailing unparsed text is ignored.
			    Date originalDate = origFormat.parse(argOriginalValue, pos);
		
			    returnValue = Long.toString(originalDate.getTime());
			      
			    
			    return returnValue;
			}
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}
			
		}
		
		public String formatDate (String argOriginalFormat, String argOriginalValue, String argOutputFormat)
        throws EnrichmentServiceException {
		
			try {  		
	
			    String returnValue = null;
			    
	    
	            // Parse incoming value as a date object
			    ParsePosition pos = new ParsePosition(0);
			    SimpleDateFormat origFormat = new SimpleDateFormat(argOriginalFormat);
			    // A mismatch returns null and format() then fails; a partial match silently
			    // ignores the rest of the text.
			    Date originalDate = origFormat.parse(argOriginalValue, pos);
		
			    SimpleDateFormat targetFormat = new SimpleDateFormat(argOutputFormat);
			    returnValue = targetFormat.format(originalDate);
		          
			    
			    return returnValue;
			}
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);
	    	}
			
		}

	public boolean worksOnIndexedPart()
		throws EnrichmentServiceException {
		return true;
	}
	
	
	public boolean worksOnNamedPart()
		throws EnrichmentServiceException {
		return true;
	}
	
		
	public boolean worksOnWholeMessage()
		throws EnrichmentServiceException {
		// Whole-message mode is reported as unsupported, but enrichWholeMessagePart still converts
		// the nodes without saving them.
		return false;	
	}
	
	
	public java.lang.String getName()
		throws EnrichmentServiceException {
		return NAME;
	}


	public java.lang.String getDescription()
		throws EnrichmentServiceException {
		return DESCRIPTION;
	}
	
	// Type name
	public static final String NAME = "formatDateNode"; 
	public static final String SOURCE_FORMAT = "sourceFormat";
	public static final String TARGET_FORMAT = "targetFormat";
	public static final String JULIAN_FORMAT_NAME = "Julian";
	public static final String DESCRIPTION =
		"Reformat the date in a node or set of nodes from a source format to a target format";
	
}
