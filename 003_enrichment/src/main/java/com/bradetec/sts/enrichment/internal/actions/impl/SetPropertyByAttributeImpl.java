/*
 * Sets the content id of one message part to the value of the parameter keyed by TARGET_ID_PARAM.
 * enrich chooses the target. A non-empty partID parameter is parsed as an index and routed to
 * enrichPartIndex; otherwise the partName parameter is routed to enrichNamedPart, and each choice
 * is first recorded with setPartID or setPartName. Both paths reject a null or empty target value,
 * fetch the part through the invocation context, set its content id and put it back into the
 * current incoming message. Whole-message use always fails.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class SetPropertyByAttributeImpl extends BaseEnrichmentTypeImpl
{
    /**
     * This is the key used to read the new content id from the parameters. The action itself
     * registers under NAME, not under this string.
     */
    public static final String TARGET_ID_PARAM = "setPropertyByAttribute";

    public static final String NAME               = "setPartContentID";
    public static final String DESCRIPTION        = "Sets the content id of a part";              

     /**
      * Constructor 
     */
    public SetPropertyByAttributeImpl()
    {
        super(NAME, DESCRIPTION);
    }
    
    /**
     * enrich is overridden so the part choice comes from this action's partID and partName
     * parameters.
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException
    {
        try
        {
            String partIDParam = getParameter("partID");
            // An absent or empty partID falls back to partName. partName is passed on as read,
            // even if it is null.
            if( partIDParam == null || partIDParam.length() == 0 )
            {
                String partName = getParameter("partName");
                setPartName(partName);
                enrichNamedPart(argContext, partName);
            }
            else
            {
                setPartID(partIDParam);
                // A non-numeric partID such as "first" throws NumberFormatException, which is
                // wrapped below. By that point setPartID has already stored the raw string.
                int partID = Integer.parseInt(partIDParam);
                enrichPartIndex(argContext, partID );
            }
        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName) 
		throws EnrichmentServiceException
    {
        try
        {
        	XQEnvelope envelope = argContext.getNextIncoming();
            XQMessage msg = envelope.getMessage();

        	String targetContentID = getParameter(TARGET_ID_PARAM);
        	
        	// The target value is checked before any part is changed, so a missing or empty
        	// parameter fails without altering the message.
        	if ( targetContentID == null )
        		throw new EnrichmentServiceException("The target part name canot be null");
        	
        	if ( targetContentID.length() == 0 )
				throw new EnrichmentServiceException("The target part name cannot be zero length");
	        
        	// A name that is not in the message leaves the message unchanged and raises no error.
        	if (msg.doesPartExist( argPartName ) )
	        {
	            // Get the part from the context, change the value and set it in the message
        		XQPart part = argContext.getPart( argPartName );
	            part.setContentId(targetContentID);
	            msg.replacePart( part, argPartName );
	        }       	
        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
        
    }
    
    protected void enrichPartIndex(InvocationContext argContext, int argIndex) 
    	throws EnrichmentServiceException
    {
        try
        {
        	XQPart part = null;
        	String targetContentID = getParameter(TARGET_ID_PARAM);

        	if ( targetContentID == null )
        		throw new EnrichmentServiceException("The target part name canot be null");
        	
        	if ( targetContentID.length() == 0 )
				throw new EnrichmentServiceException("The target part name cannot be zero length");
	        
        	// Every exception in this inner block is swallowed, whether it comes from the lookup,
        	// setContentId or replacePart. A bad index therefore leaves the message unchanged
        	// without error, and only the two validation errors above reach the caller.
        	try
        	{
	            // Get the part from the context, change the value and set it in the message
        		part = argContext.getPart( argIndex );
	            part.setContentId(targetContentID);
	        	XQEnvelope envelope = argContext.getNextIncoming();
	            XQMessage msg = envelope.getMessage();
	            msg.replacePart( part, argIndex );
        	}
        	catch (Exception e)
        	{
        		// the part does not exist. don't create one
        	}
        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
        
    }
    
    protected void enrichWholeMessagePart(InvocationContext argContext) 
    	throws EnrichmentServiceException
    {
        try
        {
        	// The throw is caught and rethrown as the same EnrichmentServiceException, so every
        	// whole-message call fails.
        	throw new EnrichmentServiceException( "Not a valid operation" );
        }
        catch (Exception e)
        {
            if ( e instanceof EnrichmentServiceException )
                throw (EnrichmentServiceException) e;
            else
                throw new EnrichmentServiceException(e);
        }
        
    }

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
    
    /**
     * Return the name of the action
     */
    public String getName() throws EnrichmentServiceException
    {
        return NAME;
    }

    
    /**
     * Return the description of the action
     */
    public String getDescription() throws EnrichmentServiceException
    {
        return DESCRIPTION;
    }


}
