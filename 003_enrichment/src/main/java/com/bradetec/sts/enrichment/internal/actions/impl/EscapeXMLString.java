package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.xmlstream.XMLString;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

/**
 * This is the implementation class for the EscapeXMLString.
 */
public class EscapeXMLString extends BaseEnrichmentTypeImpl {

    /**
     * This constant is not read anywhere in this class.
     */
    public static final String NEW_VALUE_PARAM = "newValue";

    public static final String NAME = "escapeXMLString";
    public static final String DESCRIPTION =
        "Escape all the XML characters from the message part";
    
    /** 
     * Construct a new Enrichment Type
     */
    
    public EscapeXMLString() {
        super( EscapeXMLString.NAME, EscapeXMLString.DESCRIPTION );
    } 

    /**
     * Escape the XML characters of the indexed or named part.
     * @param argContext the entire container of all information needed to enrich the message
     * @throws EnrichmentServiceException if enrichment fails
     */
    public void enrich(
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
            
        // Same precedence as the other types: a non-empty partID is parsed as an index, otherwise
        // partName is used. Here a bad number is wrapped as EnrichmentServiceException.
        try {           
            String partIDParam = getParameter( "partID" );
            if ( ( partIDParam != null ) && ( partIDParam.length() != 0 ) ) {
                setPartID( partIDParam );
                int partIndex = Integer.parseInt( partIDParam );
                enrichPartIndex( argContext, partIndex );
            } else {               
                String partName = getParameter( "partName" );
                setPartName( partName );
                enrichNamedPart( argContext, partName );  
            }    
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }
    }



    /**
     * Escape the XML characters of the named part.
     * @param argContext the entire container of all information needed to enrich the message
     * @param argPartName the name of the part
     * @throws EnrichmentServiceException
     */
    protected void enrichNamedPart(
        InvocationContext argContext,
        String argPartName ) 
        throws EnrichmentServiceException {
            
        try {    
            XQMessage message = argContext.getNextIncoming().getMessage();
            
            if ( message.doesPartExist( argPartName ) ) {
                XQPart part = argContext.getPart( argPartName );

				// Escape the XML characters of the part contents
                String contents = (String)part.getContent();
				String updateContent = XMLString.convertStringToXML(contents);
                // The part is replaced rather than updated: it is removed, recreated with the same
                // content ID, typed text/plain and appended. This can change its position among
                // the parts.
                argContext.getNextIncoming().getMessage().removePart( argPartName );
				XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                newPart.setContentId( argPartName );
                newPart.setContent( updateContent , "text/plain" );
                argContext.getNextIncoming().getMessage().addPart( newPart );                  
            }     
        } catch( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }
    }



    /**
     * Escape the XML characters of the identified part.
     * @param argContext the entire container of all information needed to enrich the message
     * @param argIndex the index of the part.
     * @throws EnrichmentServiceException
     */
    protected void enrichPartIndex(
        InvocationContext argContext,
        int argIndex ) 
        throws EnrichmentServiceException {
            
        try {
            XQPart part = null;
			try{
				// Lookup failures are swallowed, so an invalid index behaves like a missing part
				// and the message is left unchanged.
				part = argContext.getPart( argIndex );
			}catch(Exception e)
			{
				// a part that cannot be fetched is skipped
			}

            if ( part != null  ) {
                String contents = (String)part.getContent();
				String updateContent = XMLString.convertStringToXML(contents);
                // The indexed path updates in place; the escaped result is text/plain, as on the
                // named path.
                part.setContent(updateContent, "text/plain" );
            }     
        } catch( Exception e ) {
			 if ( e instanceof EnrichmentServiceException ) {
	                throw (EnrichmentServiceException)e;
	            } else {
	                throw new EnrichmentServiceException( e );
	            }         
        }
    }


    
    /**
     * Not supported by this enrichment type; always throws.
     * @param argContext the entire container of all information needed to enrich the message
     */
    protected void enrichWholeMessagePart(
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
            
        try {
			// Not supported
			throw new EnrichmentServiceException( "Not a valid operation" );
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }      
    }


    
    /**
     * Whether this type of enrichment works on an indexed part
     * @return true if it does, false if it does not.
     * @throws EnrichmentServiceException
     */
    public boolean worksOnIndexedPart() 
        throws EnrichmentServiceException {
        
        return true;
    }

    /**
     * Whether this type of enrichment works on a named part
     * @return true if it does, false if it does not.
     * @throws EnrichmentServiceException
     */
    public boolean worksOnNamedPart() 
        throws EnrichmentServiceException {
        
        return true;
    }

    /**
     * Whether this type of enrichment works on the whole message
     * @return true if it does, false if it does not.
     * @throws EnrichmentServiceException
     */
    public boolean worksOnWholeMessage() 
        throws EnrichmentServiceException {
        
        // does not work for the whole message
        return false;
    }

    
    /**
     * The name of the enrichment type as displayed in the UI.
     */
    public String getName() throws EnrichmentServiceException {
        return EscapeXMLString.NAME;
    }
    
    /**
     * Return a description of the enrichment type.
     * @return a description
     * @throws EnrichmentServiceException 
     */
    public String getDescription() throws EnrichmentServiceException {
        return EscapeXMLString.DESCRIPTION;
    }

}
