package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.valuemap.ValueMap;
import com.bradetec.sts.enrichment.internal.valuemap.ValueMapFactory;
import com.bradetec.xq.XQPart;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * This is the implementation class for FindAndReplaceText.  This class finds and replace
 * values in the message payload according to the mappings specified in the
 * map file stored in the design store.
 */
public class FindAndReplaceTextImpl extends BaseEnrichmentTypeImpl {
    public final static String NAME = "findAndReplace";
    public final static String DESCRIPTION = "Find and replace string values in a document";

    private boolean isCaseSensitive_;
    private ValueMap valueMap_;
    private String valueMapFilename_;
    
    private static final String CASE_SENSITIVE_PROPERTY_NAME = "isCaseSensitive";
    private static final String VALUE_MAP_FILE_NAME = "mapFilename";
    
    public FindAndReplaceTextImpl() {
        super( NAME, DESCRIPTION );
    }
    
    
    
    /**
     * Replace content in the message or particular part of the message with the mapped content
     * @param argContext the container for all enrichment information
     * @throws EnrichmentServiceException if the enrichment fails.
     */
    public void enrich( InvocationContext argContext ) 
        throws EnrichmentServiceException {
        
        try { 
            // The map file is fetched and parsed on every message, so changes in the design store
            // are picked up per call at the cost of the fetch and parse each time.
            valueMapFilename_ = getParameter( VALUE_MAP_FILE_NAME ); 
            // Must be exactly "true" or "false" in any case; anything else, including null, aborts
            // before the map file is read.
            setIsCaseSensitive( getParameter( CASE_SENSITIVE_PROPERTY_NAME ) );           
            String fileContents = argContext.getFileFromDS( valueMapFilename_ );            
            valueMap_ = ValueMapFactory.create( fileContents );
                   
            String partIDParam = getParameter( "partID" );
            // The XPath is recorded but not used by either part path in this class.
            setXPath( getParameter( "XPath" ) );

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
     * Replace the mapped values in the named part.
     * @param argContext the entire container of all information needed to enrich the message
     * @param argPartName the name of the part
     */
    protected void enrichNamedPart(
        InvocationContext argContext,
        String argPartName ) 
        throws EnrichmentServiceException {
        
        try {                
            String partContents = argContext.getMessagePartAsString( argPartName );
            String newValue = null;
            // A part with null content is left as it is.
            if ( partContents != null ) {
                newValue = valueMap_.findAndReplaceValues( partContents );        
            
                // The remove, create and add sequence replaces the part under the same content ID as
                // text/plain, and it is appended at the end.
                argContext.getNextIncoming().getMessage().removePart( argPartName );
                XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                newPart.setContentId( argPartName );
                newPart.setContent( newValue, "text/plain" ); 
                argContext.getNextIncoming().getMessage().addPart( newPart ); 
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
     * Replace the mapped values in the part at the index.
     * @param argContext the entire container of all information needed to enrich the message
     * @param argIndex the index of the part.
     * @throws EnrichmentServiceException
     */
    protected void enrichPartIndex(
        InvocationContext argContext,
        int argIndex ) 
        throws EnrichmentServiceException {
            
        try {
            String partContents = argContext.getMessagePartAsString( argIndex );
            String newValue = null;
            if ( partContents != null ) {
                newValue = valueMap_.findAndReplaceValues( partContents );        
            }
            
            XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
            newPart.setContentId( argContext.getPart( argIndex ).getContentId() );
            newPart.setContent( newValue, "text/plain" ); 
            argContext.getNextIncoming().getMessage().replacePart( newPart, argIndex ); 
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
            throw new EnrichmentServiceException( "This enrichment type not currently supported" );
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }      
    }

    
    private void mapValueNode( DTMNodeList argNodeSet ) 
        throws EnrichmentServiceException {
        
        try {
            ValueMap map = getValueMap();
                       
            if ( argNodeSet == null ) {
                throw new EnrichmentServiceException( "The node set cannot be null" );
            }
                  
            for ( int i = 0; i < argNodeSet.getLength(); i++ ) {
                Node currentNode = argNodeSet.item( i );
                
                // Any non-text match aborts the loop, so text nodes earlier in the list are
                // already rewritten when it throws.
                if (  ( currentNode.getNodeType() ) != Node.TEXT_NODE ) {
                    throw new EnrichmentServiceException( "The node specified is not a text node" );
                }
         
                String value = currentNode.getNodeValue();
                // Each text value is mapped individually using the case-sensitivity flag set from
                // the parameters.
                String mappedValue = map.mapValue( value, isCaseSensitive() );  
                currentNode.setNodeValue( mappedValue );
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
     * Throw an exception if the XPath does not define a text node.
     * @throws EnrichmentServiceException
     */
    private void validateTextNodeSpecified() 
        throws EnrichmentServiceException {

        if ( !isXPathForTextNode() ) {
            throw new EnrichmentServiceException( "The XPath specified must define a text node" );
        }
    }
    
    private ValueMap getValueMap() 
        throws EnrichmentServiceException {
        
        ValueMap returnValue = valueMap_;
        // Guards use before enrich has loaded the map.
        if ( returnValue == null ) {
            throw new EnrichmentServiceException( "The value map cannot be null" );
        } 
        return returnValue;
    }
    
    
    private boolean isCaseSensitive() throws EnrichmentServiceException {
        return isCaseSensitive_;
    }
    
    public String getName() throws EnrichmentServiceException {
        return NAME;
    }
    
    /**
     * Return a description of the enrichment type.
     * @return a description
     * @throws EnrichmentServiceException 
     */
    public String getDescription() throws EnrichmentServiceException {
        return DESCRIPTION;
    }
    
    private void setIsCaseSensitive( String argValue ) throws EnrichmentServiceException {
        if ( argValue == null ) {
            throw new EnrichmentServiceException( "The case sensitive parameter cannot be null" );
        } else if ( argValue.compareToIgnoreCase( "true" ) == 0 ) {
            isCaseSensitive_ = true;
        } else if ( argValue.compareToIgnoreCase( "false" ) == 0 ) {
            isCaseSensitive_ = false;
        } else {
            throw new EnrichmentServiceException( "The case sensitive parameter must be true or false only" );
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
        return false;
    }
}
