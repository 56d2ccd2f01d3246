package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import org.apache.xml.dtm.ref.DTMNodeList;

import org.w3c.dom.Node;

/**
 * Enrichment type that deletes the nodes selected by an XPath statement.
 */
public class DeleteNodeEnrichmentTypeImpl extends BaseEnrichmentTypeImpl {

    public static final String NAME = "deleteNode";
    public static final String DESCRIPTION =
        "Delete a node within the message or specified part, where the node is specified via an XPath statement";
    
    public DeleteNodeEnrichmentTypeImpl() {
        super( DeleteNodeEnrichmentTypeImpl.NAME, DeleteNodeEnrichmentTypeImpl.DESCRIPTION );
    } 

    
    /**
     * Delete the nodes selected by the XPath from the indexed or named part.
     * @param argContext the entire container of all information needed to enrich the message
     * @throws EnrichmentServiceException if enrichment fails
     */
    public void enrich(
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
            
        // partID takes precedence: a non-empty value is parsed as an int part index (a non-numeric
        // value throws NumberFormatException, which is not wrapped here); null or "" falls through
        // to the partName branch.
        String partIDParam = getParameter( "partID" );
        // The XPath is read on every call, so a change to the parameter takes effect on the next
        // message rather than being fixed at construction.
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
    }



    /**
     * Delete the selected nodes from the named part.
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
                DTMNodeList xpathResults = argContext.executeXPathStatement( getXPath(), argPartName );
                // An XPath matching nothing leaves the part untouched, as on the indexed path.
                if ( xpathResults.getLength() > 0 ) {
                // Nodes are deleted before the part is removed, so the serialised replacement
                // reflects the deletion.
                deleteNode( xpathResults );
                message.removePart( argPartName );
                // The replacement part is serialised from the owner document of item(0).
                XMLOutputStream stream = XMLOutputStreamFactory.create( xpathResults.item(0), true );
                XQPart newPart = message.createPart();
                newPart.setContent( stream.toString(), "text/xml" );
                message.addPart( newPart );
                // The content ID is set after addPart, so the new part keeps the old name; this
                // runs only when the part existed.
                newPart.setContentId( argPartName );                  
                }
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
     * Delete the selected nodes from the identified part.
     * @param argContext the entire container of all information needed to enrich the message
     * @param argIndex the index of the part.
     * @throws EnrichmentServiceException
     */
    protected void enrichPartIndex(
        InvocationContext argContext,
        int argIndex ) 
        throws EnrichmentServiceException {
            
        try {
            XQMessage message = argContext.getNextIncoming().getMessage();
            
            // An index with no part leaves the message unchanged.
            if ( message.getPart( argIndex ) != null  ) {       
                DTMNodeList xpathResults = argContext.executeXPathStatement( getXPath(), argIndex );

                // An XPath matching nothing leaves the part untouched rather than rewriting it.
                if ( xpathResults.getLength() > 0 ) {
                    Node xPathResult = xpathResults.item( 0 );
                    // The parent is captured before deletion because removeChild detaches the
                    // node, and the parent becomes the root of the rewritten part.
                    Node parent = xPathResult.getParentNode();

                    // A matched node without a parent, such as the document node, is rejected
                    // before any change is made.
                    if ( parent == null ) {
                        throw new EnrichmentServiceException( "The parent node of the deleted node cannot be null" );
                    }

                    deleteNode( xpathResults );
                    // The whole owner document of the parent becomes the new content; the new
                    // part replaces the old one in place under its content ID.
                    XMLOutputStream stream = XMLOutputStreamFactory.create( parent, true );
                    XQPart newPart = message.createPart();
                    newPart.setContent( stream.toString(), "text/xml" );
                    newPart.setContentId( message.getPart( argIndex ).getContentId() );
                    message.replacePart( newPart, argIndex );                  
                }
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
     * Delete the selected nodes from the whole message.
     * Not used by this enrichment type.
     * @param argContext the entire container of all information needed to enrich the message
     */
    protected void enrichWholeMessagePart(
        InvocationContext argContext ) 
        throws EnrichmentServiceException {
            
        try {
            // Deletes in place in whatever document the XPath evaluates against; the message is
            // not rebuilt here.
            DTMNodeList xpathResults = argContext.executeXPathStatement( getXPath() );
            deleteNode( xpathResults );         
        } catch ( Exception e ) {
            if ( e instanceof EnrichmentServiceException ) {
                throw (EnrichmentServiceException)e;
            } else {
                throw new EnrichmentServiceException( e );
            }         
        }      
    }
    
    // removes element nodes from their parent; text nodes are emptied instead
    private void deleteNode( DTMNodeList argNodeSet ) throws EnrichmentServiceException {
        try {            
            if ( argNodeSet == null ) {
                throw new EnrichmentServiceException( "The nodeset from the XPath is null" );
            }
                  
            // Non-text nodes are detached from their parent, while text nodes keep their position
            // and only lose their value. A node with no parent causes a NullPointerException,
            // which is wrapped as EnrichmentServiceException.
            for ( int i = 0; i < argNodeSet.getLength(); i++ ) {
                Node currentNode = argNodeSet.item( i );
                if(  ( currentNode.getNodeType() ) != Node.TEXT_NODE ) {
                    Node parentNode = currentNode.getParentNode();
                    parentNode.removeChild( currentNode );
                } else {
                    currentNode.setNodeValue( "" );
                }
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
        return DeleteNodeEnrichmentTypeImpl.NAME;
    }
    
    /**
     * Return a description of the enrichment type.
     * @return a description
     * @throws EnrichmentServiceException 
     */
    public String getDescription() throws EnrichmentServiceException {
        return DeleteNodeEnrichmentTypeImpl.DESCRIPTION;
    }
}
