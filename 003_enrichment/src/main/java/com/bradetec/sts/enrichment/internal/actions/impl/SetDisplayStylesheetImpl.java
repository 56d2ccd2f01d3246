/*
 * Adds an xml-stylesheet processing instruction to one XML part of the incoming message; the
 * instruction points at the displayXSLT parameter. enrich picks the part by partID if one is
 * given, and otherwise by partName. The chosen hook reads the part, builds new text with
 * enrichPart, and swaps the old part for a new text/xml part. The named hook drops the old part
 * and appends the new one at the end. The indexed hook puts the new part back at the same index,
 * with the same content ID when there is one. Whole-message use is refused.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * Inserts an xml-stylesheet processing instruction into an XML message part
 * so that the document is rendered with the given display stylesheet.
 */
public class SetDisplayStylesheetImpl extends BaseEnrichmentTypeImpl
{
    /**
     * Parameter key whose value is written as the href of the processing instruction; the value is
     * inserted as it is.
     */
    public static final String XSLT_NAME = "displayXSLT";
    public static final String NAME = "setDisplayStylesheet";    
    public static final String DESCRIPTION = "Set the display stylesheet that is used to render the XML document";

    
    /**
     * Constructor for SetDisplayStylesheetImpl.
     */
    public SetDisplayStylesheetImpl()
    {
        super(NAME, DESCRIPTION);
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
    throws EnrichmentServiceException
    {
        try
        {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();
        
            String updatedPart = null;
            // If the named part is absent, the message is left as it is.
            if (mesg.doesPartExist(argPartName))
            {
                // The new text is built before the old part is removed, so if enrichPart throws,
                // the message is left unchanged.
                XQPart part = mesg.getPart(argPartName);

                // Create the new content that will contain the
                // currently defined style sheet.
                updatedPart = enrichPart(part, argContext);
                // Ensure its removed from the message
                mesg.removePart(argPartName);
                // The replacement is appended rather than inserted, so a part that was first ends
                // up last. Its content ID is the given name.
                XQPart newPart = mesg.createPart();
                newPart.setContentId(argPartName);
                newPart.setContent(updatedPart, "text/xml");
                mesg.addPart(newPart);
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
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            // The content ID is read before the removal so that the replacement can carry it.
            XQPart partToBeDeleted = mesg.getPart(argIndex);
            String contentID = partToBeDeleted.getContentId();
            
            // Create the new content that will contain the
            // currently defined style sheet.
            String result = enrichPart(partToBeDeleted, argContext);
            // Ensure its removed from the message
            if (partToBeDeleted != null)
            {
                // Removing first and then adding at argIndex keeps the order. With parts A, B and
                // C and an argIndex of 1, B is replaced where it stood, giving A, B', C.
                mesg.removePart(argIndex);
            }        
            
            XQPart newPart = mesg.createPart();
            // A missing or empty content ID is not set on the new part.
            if (contentID != null && contentID.length() > 0)
            {
                newPart.setContentId(contentID);
            }
            newPart.setContent(result, "text/xml");
            mesg.addPartAt(newPart, argIndex);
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

    
    public String enrichPart(XQPart argPart, InvocationContext argContext)
    throws EnrichmentServiceException
    {
        String returnValue = null;
        
        // The stylesheet name is read from the parameters on each call.
        String xsltName = getParameter(XSLT_NAME);
        
        // Get the part data
        String partData = (String)argPart.getContent();
        
        final String START_DEFINITION = "<?";
        final String END_DEFINITION = "?>";
        
        StringBuffer resultString = new StringBuffer();
        
        // The content is cast to String, so the part must hold text. Text that does not start with
        // '<' is refused, and that includes text with leading whitespace.
        if (!partData.startsWith("<"))
        {
            throw new EnrichmentServiceException("The part specified does not contain a well-formed XML document");
        }
        
        // A leading "<?" is treated as a declaration, and the instruction goes right after the
        // first "?>". For example, "<?xml version="1.0"?><a/>" with the href s.xsl becomes the
        // declaration, then <?xml-stylesheet type="text/xsl" href="s.xsl"?>, then <a/>.
        if (partData.startsWith(START_DEFINITION))
        {
            // starts with the definition, just reformulate the parts
            int endIndex = partData.indexOf(END_DEFINITION);
            // keep the existing declaration, then place the stylesheet after it
            resultString.append(partData.subSequence(0, endIndex+2));
            resultString.append("<?xml-stylesheet type=\"text/xsl\" href=\"" + xsltName + "\"?>");
            // endIndex+2 steps past the two characters of "?>", so nothing is duplicated or lost
            // between the pieces.
            resultString.append(partData.substring(endIndex+2));
            returnValue = resultString.toString();
        }
        else
        {
            // Without a declaration the instruction is simply put in front, so "<a/>" becomes the
            // instruction followed by "<a/>".
            resultString.append("<?xml-stylesheet type=\"text/xsl\" href=\"" + xsltName + "\"?>");
            resultString.append(partData);
            returnValue = resultString.toString();            
        }
        
        return returnValue;
    }
    
    
    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrich(com.bradetec.sts.baseService.InvocationContext)
     */
    public void enrich(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        // This method has no try block, so a parseInt failure on partID leaves as a
        // NumberFormatException rather than an EnrichmentServiceException.
        String partIDParam = getParameter("partID");
        // An empty partID counts as absent, and the part is then chosen by partName.
        if (partIDParam == null || partIDParam.length() == 0)
        {
            //Get the name
            String partName = getParameter("partName");
            
            enrichNamedPart(argContext, partName);
        }
        else
        {
            //Get the ID
            
            int partID = Integer.parseInt(partIDParam);
            enrichPartIndex(argContext, partID);
        }
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(com.bradetec.sts.baseService.InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext)
        throws EnrichmentServiceException
    {
        // Refused outright, because this action needs a single target part.
        throw new EnrichmentServiceException("The message part index or name to be deleted must be specified");
    }

    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException
    {       
        return DESCRIPTION;
    }

	/* (non-Javadoc)
	 * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnIndexedPart()
	 */
	public boolean worksOnIndexedPart() throws EnrichmentServiceException {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnNamedPart()
	 */
	public boolean worksOnNamedPart() throws EnrichmentServiceException {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnWholeMessage()
	 */
	public boolean worksOnWholeMessage() throws EnrichmentServiceException {
		return false;
	}

}
