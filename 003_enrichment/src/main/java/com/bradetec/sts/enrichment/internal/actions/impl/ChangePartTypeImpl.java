/*
 * Replaces one message part with a new part that has the same content but the content type given
 * by the targetPartType parameter. enrich reads partID and targetPartType. A non-blank partID is
 * parsed and sent to the three-argument index form; otherwise the partName parameter goes to the
 * three-argument name form. The two-argument forms required by the base class only throw, so all
 * real work starts in enrich. Both working forms take the message from the context's next incoming
 * envelope, read the old content as a String, build the replacement with createPart, and carry
 * over a content id.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class ChangePartTypeImpl extends BaseEnrichmentTypeImpl
{
    public static final String NAME="changePartType";
    public static final String DESCRIPTION="Change the part type of the message";
    /**
     * Parameter key whose value, such as text/xml, becomes the content type of the replacement
     * part.
     */
    public static final String TARGET_PART_TYPE_PARAMETER="targetPartType";

    /**
     * Constructor
     */
    public ChangePartTypeImpl()
    {
        super(NAME,DESCRIPTION);
    }

    /**
     * enrich never calls this or the other two-argument form; if anything else calls them they
     * only throw.
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
    {
        throw new EnrichmentServiceException("The method is not implemented");
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
    {
        throw new EnrichmentServiceException("The method is not implemented");
    }

    /**
     * If no part has this name, nothing happens. The content is read before the old part is
     * removed, because the new part is built from it.
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName,String argPartType) throws EnrichmentServiceException
    {
        try
        {
        	XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();
            String contents = null;

            if (mesg.doesPartExist(argPartName))
            {
            	// The cast means a part whose content is not a String fails here; the
            	// ClassCastException is wrapped in EnrichmentServiceException below.
            	contents = (String)mesg.getPart(argPartName).getContent();
            	mesg.removePart(argPartName);
                XQPart newPart = mesg.createPart(contents,argPartType);
                // The content id is set to the requested name so later lookups by that name find
                // the replacement, which is added with addPart rather than at the old part's
                // position.
                newPart.setContentId(argPartName);
                mesg.addPart(newPart);
            }
        }
        catch(Exception e)
        {
        	// The list of valid types is printed on every failure, including failures unrelated to
        	// the type, before the exception is rethrown.
        	System.out.println("Valid part types are text/,text/html,text/plain,text/xml");
            if ( e instanceof EnrichmentServiceException )
            {
                throw (EnrichmentServiceException) e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }
    }
    
    /**
     * Any failure inside the inner try prints the valid part types and is rethrown, so a bad index
     * or a failed cast fails the enrichment.
     */
    protected void enrichPartIndex(InvocationContext argContext, int argIndex, String argPartType) throws EnrichmentServiceException
    {
        try
        {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();  
            String contents = null;
            XQPart partToBeDeleted = null;
            
            try {
            	partToBeDeleted = mesg.getPart(argIndex);
            	contents = (String)mesg.getPart(argIndex).getContent();
            	XQPart newPart = mesg.createPart(contents,argPartType);
                // The old part's content id is copied so the replacement can still be found under
                // the same id.
                newPart.setContentId(partToBeDeleted.getContentId());
                // Inserting first pushes the old part one place down, which is why removal uses
                // argIndex + 1. Example: parts [A,B,C] at index 1 become [A,B',B,C] after the
                // insert, and removing index 2 leaves [A,B',C].
                mesg.addPartAt(newPart, argIndex);
                if (partToBeDeleted != null)
                { 
                       mesg.removePart(argIndex + 1);
                }
            	
            } catch (Exception e)
            {
            	System.out.println("Valid part types are text/,text/html,text/plain,text/xml");
            	throw e;
            }
            
        }
        
        catch(Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
            {
                throw (EnrichmentServiceException) e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }
    }
    
    /**
     * gets the message from context and changes the type of the indexed or named part
     * @param argContext
     * @exception EnrichmentServiceException
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
    	try
        {
    		
    		// The list of valid types is printed on every call, whether or not anything fails.
    		System.out.println("Valid part types are text/,text/html,text/plain,text/xml");
                String partIDParam = getParameter("partID");
                String targetPartType = getParameter(TARGET_PART_TYPE_PARAMETER);

                // partID takes precedence over partName. For example, "2" calls
                // enrichPartIndex(ctx, 2, type), while "x" throws NumberFormatException, which is
                // wrapped below.
                if ((partIDParam != null) && (partIDParam.length() != 0))
                {
                        // non-null, non-blank, so do the indexed part enrich
                        int partID = Integer.parseInt(partIDParam);
                        enrichPartIndex(argContext, partID,targetPartType);
                }
                else
                {
                        // blank, or null, so do the named part enrich
                        String partName = getParameter("partName");
                        enrichNamedPart(argContext, partName,targetPartType);
                }

        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
            {
                throw (EnrichmentServiceException) e;
            }
            else
            {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    /**
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException
    {
        // A whole message has no single part whose type could change, so this form is rejected.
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

    /**
     * Indexed and named targets are supported; the whole message is not.
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException
    {
        return true;
    }

    public boolean worksOnNamedPart() throws EnrichmentServiceException
    {
        return true;
    }

    public boolean worksOnWholeMessage() throws EnrichmentServiceException
    {
        return false;
    }
}
