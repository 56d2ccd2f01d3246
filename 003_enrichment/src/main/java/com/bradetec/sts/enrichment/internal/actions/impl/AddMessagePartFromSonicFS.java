/*
 * Replaces or adds a text/plain message part whose body is a file's contents, read through the
 * invocation context. Its enrich override reads the partID and sonicFSFile parameters itself,
 * picks a part index when partID is non-empty and the partName parameter otherwise, and hands the
 * file contents to the three-argument helpers, which edit the message of the next incoming
 * envelope. The two-argument helpers and the whole-message path are reached only through the base
 * enrich, which this class overrides, and they just throw.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;

public class AddMessagePartFromSonicFS extends BaseEnrichmentTypeImpl {
    public static final String NAME = "addMessagePartFromSonicfs";
    public static final String DESCRIPTION = "Add a message part from a sonicfs: file at the index of the part or under the name";

    /**
     * Names the parameter holding the file path passed to getFileFromDS in enrich.
     */
    public static final String SONIC_FS_FILENAME_PARAMETER = "sonicFSFile";

    public AddMessagePartFromSonicFS() {
        super( NAME, DESCRIPTION );
    } // AddMessagePartFromSonicFS

    /**
     * Reached only through the base enrich, which is overridden here; the three-argument version
     * below does the work.
     */
    protected void enrichNamedPart( InvocationContext argContext, String argPartName ) throws EnrichmentServiceException {
        throw new EnrichmentServiceException( "The method is not implemented" );
    } // enrichNamedPart

    protected void enrichPartIndex( InvocationContext argContext, int argIndex ) throws EnrichmentServiceException {
        throw new EnrichmentServiceException( "The method is not implemented" );
    } // enrichPartIndex

    /**
     * Any existing part with this name is removed first, so repeated runs leave one part under the
     * name; the new part takes the name as its content ID and is appended at the end, not at the
     * old part's position.
     */
    protected void enrichNamedPart( InvocationContext argContext, String argPartName, String argContents ) throws EnrichmentServiceException {
        try {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            if ( mesg.doesPartExist( argPartName ) ) {
                mesg.removePart( argPartName );
            } // if

            XQPart newPart = mesg.createPart( argContents, "text/plain" );
            newPart.setContentId( argPartName );

            mesg.addPart( newPart );
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch
    } // enrichNamedPart

    protected void enrichPartIndex( InvocationContext argContext, int argIndex, String argContents ) throws EnrichmentServiceException {
        try {
            XQEnvelope env = argContext.getNextIncoming();
            XQMessage mesg = env.getMessage();

            // Failures in the lookup or removal are ignored, so an index with no part just means
            // nothing is replaced before the insert.
            try {
                XQPart partToBeDeleted = mesg.getPart( argIndex );
                if ( partToBeDeleted != null ) {
                    mesg.removePart( argIndex );
                } // if
            } // try
            catch( Exception err ) {}

            XQPart newPart = mesg.createPart( argContents, "text/plain" );
            // LAST_PART_INDEX (-1) appends; any other index inserts there, e.g. partID 0 puts the
            // file contents first after the old first part was removed.
            if ( argIndex != BaseEnrichmentTypeImpl.LAST_PART_INDEX ) {
                mesg.addPartAt( newPart, argIndex );
            } // if
            else {
                mesg.addPart( newPart );
            } // else
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch
    } // enrichPartIndex

    public void enrich( InvocationContext argContext ) throws EnrichmentServiceException {
        try {
            // Read as raw strings from the parameter table, so here partID takes precedence over
            // partName, unlike the base enrich, and an empty partID falls back to the name.
            String partIDParam = getParameter( PART_ID_PARAMETER );
            String filename = getParameter( SONIC_FS_FILENAME_PARAMETER );
            String fileContents = argContext.getFileFromDS( filename );

            if ( partIDParam != null && partIDParam.length() != 0 ) {
                // A non-numeric partID throws NumberFormatException, which the catch below wraps.
                int partID = Integer.parseInt( partIDParam );
                // enrich part index
                enrichPartIndex( argContext, partID, fileContents );
            } // if
            else {
                String partName = getParameter( PART_NAME_PARAMETER );
                enrichNamedPart( argContext, partName, fileContents );
            } // else
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch

    } // enrich

    protected void enrichWholeMessagePart( InvocationContext argContext ) throws EnrichmentServiceException {
        throw new EnrichmentServiceException( "The message part index or name to be deleted must be specified" );
    } // enrichWholeMessagePart

    public String getName() throws EnrichmentServiceException {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException {
        return DESCRIPTION;
    }

    /**
     * The base toXML writes these flags out as WorksOnIndexedPart, WorksOnNamedPart and
     * WorksOnWholeMessage.
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException {
        return true;
    }

    public boolean worksOnNamedPart() throws EnrichmentServiceException {
        return true;
    }

    public boolean worksOnWholeMessage() throws EnrichmentServiceException {
        return false;
    }
}
