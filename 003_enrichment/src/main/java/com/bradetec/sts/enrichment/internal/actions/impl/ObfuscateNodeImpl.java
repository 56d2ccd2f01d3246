/*
 * Masks the text of XML text nodes chosen by an XPath in one message part. It replaces characters
 * with a single configured character and leaves a set number of characters unchanged at the start
 * or at the end. enrich reads and checks the parameters into instance fields, stores the XPath and
 * the part selector on the base class, and then calls the named or the indexed hook depending on
 * whether partID is given. Each hook checks that the XPath targets a text node, runs it through
 * the invocation context, rewrites the values in mapValueNode and writes the edited document back
 * as the part. The fields hold per-call settings, so the hooks depend on enrich having set them
 * first.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * Replaces the value of the text nodes selected by an XPath with an
 * obfuscation character.
 */
public class ObfuscateNodeImpl extends BaseEnrichmentTypeImpl
{
    /**
     * The single replacement character, held as a one-character string once setNewValue has
     * checked its length.
     */
    private String newChar_;
    /**
     * The number of characters left clear, at the trailing or the leading end of the value.
     */
    private boolean leaveClearTrailing_;
    /**
     * Number of characters kept unchanged; it is never negative. It may be larger than a value's
     * length, and then mapValueNode keeps the whole value.
     */
    private int leaveClearLength_;
    
    /**
     * Parameter keys; enrich reads partID, partName and XPath by literal strings instead.
     */
    public static final String NEW_VALUE_PARAM = "newChar";
    public static final String LEAVE_CLEAR_PARM = "leaveClearTrailingOrLeading";
    public static final String LEAVE_CLEAR_LENGTH_PARAM = "leaveClearLength";
    public static final String NAME = "obfuscateNodeValue";
    public static final String DESCRIPTION = "Hide or obscure part or all of a value in a node";
    
    /**
     * Constructor for ObfuscateNodeImpl.
     */
    public ObfuscateNodeImpl()
    {
        super(NAME, DESCRIPTION);
    }

    public void enrich(InvocationContext argContext)
    throws EnrichmentServiceException
    {
        try
        {
            //Set the state of the object to be that defined by the user interaction
            String newVal = getParameter(NEW_VALUE_PARAM);
            // The parameters are checked in this order, so when several values are bad, the first
            // check reached reports the error. Nothing in the message changes until all three
            // pass.
            setNewValue(newVal);
            
            String leadingOrTrailing = getParameter(LEAVE_CLEAR_PARM);
            setLeadingOrTrailingClear(leadingOrTrailing);
            
            String leaveLength = getParameter(LEAVE_CLEAR_LENGTH_PARAM);
            // A non-numeric length makes Integer.parseInt throw NumberFormatException, which the
            // catch here wraps.
            setLeaveClearLength(leaveLength);
            
            String partIDParam = getParameter("partID");
            String XPath = getParameter("XPath");
            setXPath(XPath);
            
            // partID takes precedence: a non-empty partID picks the part by index, and otherwise
            // the part is picked by partName.
            if (partIDParam == null || partIDParam.length() == 0)
            {
                //Get the name
                String partName = getParameter("partName");
                setPartName(partName);
                
                enrichNamedPart(argContext, partName);
            }
            else
            {
                //Get the ID
                setPartID(partIDParam);
                
                // parseInt rejects a non-numeric ID, and the failure is wrapped below.
                int partID = Integer.parseInt(partIDParam);
                enrichPartIndex(argContext, partID);
            }

        }
        catch(Exception e)
        {
            if (e instanceof EnrichmentServiceException)
            {
                throw (EnrichmentServiceException)e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }       
        

    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
    throws EnrichmentServiceException
    {
        try
        {
            // The XPath check runs first, so an XPath that does not name a text node fails before
            // the document is queried.
            validateTextNodeSpecified();
            //Execute the XPath and get the nodes out.
            DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argPartName);
            // The values are rewritten inside the document the node set came from, and the part is
            // then replaced by that document, so the message sees the change.
            mapValueNode(nodeSet);
            // An XPath matching nothing leaves the part untouched.
            if (nodeSet.getLength() > 0)
            {
                // The old part is removed before the edited document is stored under the same
                // name; the owner document of the first node is used as the whole edited document.
                argContext.getNextIncoming().getMessage().removePart(argPartName);
                argContext.getNextIncoming().getMessage().
                    setPartFromDocument(argPartName, nodeSet.item(0).getOwnerDocument());
            }
        }
        catch(Exception e)
        {
            if (e instanceof EnrichmentServiceException)
            {
                throw (EnrichmentServiceException)e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }       
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
    throws EnrichmentServiceException
    {
        try
        {
            // Same steps as enrichNamedPart, except that the edited document is set at argIndex
            // without removing the part first. When there are no matches, the part is left alone.
            validateTextNodeSpecified();
            //Execute the XPath and get the nodes out.
            DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath(), argIndex);
            // Each character of a selected text node becomes newChar except the ones left clear,
            // e.g. "12345678" becomes "****5678".
            mapValueNode(nodeSet);
            // Set the part on the message
            if (nodeSet.getLength() > 0)
                argContext.getNextIncoming().getMessage().
                    setPartFromDocument(argIndex, nodeSet.item(0).getOwnerDocument());
        }
        catch(Exception e)
        {
            if (e instanceof EnrichmentServiceException)
            {
                throw (EnrichmentServiceException)e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }       
    }

    protected void enrichWholeMessagePart(InvocationContext argContext)
    throws EnrichmentServiceException
    {
        try
        {
            validateTextNodeSpecified();
            //Execute the XPath and get the nodes out.
            DTMNodeList nodeSet = argContext.executeXPathStatement(getXPath());
            // This hook changes only the node values in the queried document; it writes nothing
            // back to any part.
            mapValueNode(nodeSet);
                        
        }
        catch(Exception e)
        {
            if (e instanceof EnrichmentServiceException)
            {
                throw (EnrichmentServiceException)e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }       
    }
    
    private void validateTextNodeSpecified()
    throws EnrichmentServiceException
    {
        // Guard shared by all three hooks.
        if (!isXPathForTextNode())
        {
            throw new EnrichmentServiceException("The XPath specified must define a text node");
        }        
    }
    
    private void mapValueNode(DTMNodeList argNodeSet)
    throws EnrichmentServiceException
    {
        try
        {
            // A null node set is an error, but an empty one is accepted and changes nothing.
            if (argNodeSet == null)
            {
                throw new EnrichmentServiceException("The node set cannot be null");            
            }
            
            for(int i = 0; i < argNodeSet.getLength(); i++)
            {
                Node currentNode = argNodeSet.item(i);
                short nodeType = currentNode.getNodeType();
                // Nodes are checked one at a time, so a non-text node that follows some text nodes
                // fails only after the earlier ones have been rewritten.
                if (nodeType != org.apache.xml.dtm.DTM.TEXT_NODE)
                {
                    throw new EnrichmentServiceException("The node specified is not a text node");
                }

                char[] mappedValue = currentNode.getNodeValue().toCharArray();
                // clearLength is capped at the value's length so the fill ranges never go
                // negative. For a leave-clear length of 10 and the value "1234", clearLength is 4
                // and nothing is masked.
                int clearLength = Math.min(leaveClearLength_, mappedValue.length);
                // The leading case keeps the first clearLength characters instead: "12345678" with
                // 4 and '*' gives "1234****".
                if (leaveClearTrailing_)
                {
                    // Arrays.fill uses a half-open range, so indices 0 through
                    // length-clearLength-1 are replaced.
                    java.util.Arrays.fill(mappedValue, 0, mappedValue.length - clearLength, getValue().charAt(0));
                }
                else
                {
                    java.util.Arrays.fill(mappedValue, clearLength, mappedValue.length, getValue().charAt(0));
                }
                // The new string replaces the node's value in the DOM, and the calling hook then
                // writes that document back.
                currentNode.setNodeValue(new String(mappedValue));
            }
        }
        catch(Exception e)
        {
            if (e instanceof EnrichmentServiceException)
            {
                throw (EnrichmentServiceException)e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }       
    }
    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnIndexedPart()
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnNamedPart()
     */
    public boolean worksOnNamedPart() throws EnrichmentServiceException
    {
        return true;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnWholeMessage()
     */
    public boolean worksOnWholeMessage() throws EnrichmentServiceException
    {
        return false;
    }
    
    /**
     * Returns the one-character string; mapValueNode uses only its first char.
     */
    private String getValue()
    throws EnrichmentServiceException
    {
        return newChar_;
    }
    
    private void setNewValue(String argNewValue)
    throws EnrichmentServiceException
    {
        // Three separate checks give distinct messages for a null, an empty and a too-long value;
        // exactly one character is accepted.
        if (argNewValue == null)
        {
            throw new EnrichmentServiceException("The new obfuscation character cannot be null");            
        }
        if (argNewValue.length() == 0)
        {
            throw new EnrichmentServiceException("The new obfuscation character cannot be zero length");                        
        }
        if (argNewValue.length() > 1)
        {
            throw new EnrichmentServiceException("The new obfuscation character cannot be greater than 1 character long");                        
        }
        newChar_ = argNewValue;
    }

    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }
    
    private void setLeadingOrTrailingClear(String argValue)
    throws EnrichmentServiceException
    {
        // Matching ignores case, so "Leading" and "TRAILING" are accepted; any other value is an
        // error.
        if (argValue.compareToIgnoreCase("leading") == 0)
        {
            leaveClearTrailing_ = false;
        }
        else
        {
            if (argValue.compareToIgnoreCase("trailing") == 0)
            {
                leaveClearTrailing_ = true;
            }
            else
            {
                throw new EnrichmentServiceException("The leading or trailing value must be set to 'leading' or 'trailing'"); 
            }
        }
    }
    
    private void setLeaveClearLength(String argLength)
    throws EnrichmentServiceException
    {
        if (argLength == null)
        {
            throw new EnrichmentServiceException("The leave clear length cannot be null");            
        }

            // parseInt accepts a leading sign, so "-3" parses and is then rejected below, while
            // "0" masks the whole value.
            int length = Integer.parseInt(argLength);
        
            if (length < 0)
            {
                throw new EnrichmentServiceException("The leave clear length cannot be less than 0");         
            }

            leaveClearLength_ = length;
    }

}
