package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQPart;

/**
 * This class is the implementation of the xform enrichment.  This enrichment takes
 * an xml message part and transforms it into another content type (such as plain text).
 *
 * To do so, parameters must be set to indicate the source part and the target part,
 * each either by its index or by its ID in the message.
 *
 */
public class XFormImpl extends BaseEnrichmentTypeImpl {
    //parameters taken by the xform enrichment
    public static final String SOURCE_PART_INDEX = "sourcePartIndex"; // the index of the part to enrich
    public static final String SOURCE_PART_ID = "sourcePartID"; // the identifier of the part to enrich
    public static final String TARGET_PART_INDEX = "targetPartIndex"; // the index of the resulting part
    public static final String TARGET_PART_ID = "targetPartID"; // the ID of the resulting part
    public static final String REPLACE_EXISTING = "replaceExisting"; // indicate if we should replace an existing part
    public static final String TARGET_PART_TYPE = "targetPartType"; // the content type of the resulting data (xml or text)
    public static final String XSLT = "xslt"; // contains the XSLT to perform the transformation

    //constants applicable to this class
    public static final String NAME = "XForm";
    public static final String DESCRIPTION = "Transform an XML message part to another format";

    /**
     * Simple constructor
     *
     */
    public XFormImpl() {
        super(NAME, DESCRIPTION);
    }

    /**
     * perform the actual enrichment
     *
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrich(com.bradetec.sts.baseService.InvocationContext)
     */
    public void enrich(InvocationContext argContext) throws EnrichmentServiceException {
        try {
            //retrieve the parameters
            String sourcePartIndex = null;
            String sourcePartID = null;
            String targetPartIndex = null;
            String targetPartID = null;
            // The defaults here are always overwritten by getParameter below, so they never take
            // effect; a missing targetPartType still yields text/xml through getContentType, and
            // only a replaceExisting of false keeps an existing target part.
            String replaceExisting = "true";
            String targetPartType = "xml";
            String xslt = null;
            sourcePartIndex = this.getParameter(SOURCE_PART_INDEX);
            sourcePartID = this.getParameter(SOURCE_PART_ID);
            targetPartIndex = this.getParameter(TARGET_PART_INDEX);
            targetPartID = this.getParameter(TARGET_PART_ID);
            replaceExisting = this.getParameter(REPLACE_EXISTING);
            targetPartType = this.getParameter(TARGET_PART_TYPE);
            xslt = this.getParameter(XSLT);

            boolean replace = !"false".equalsIgnoreCase(replaceExisting);
            // Both checks run before the stylesheet is fetched, so a bad part specification fails
            // without touching the design store.
            this.validateSourcePartSpecified(sourcePartIndex, sourcePartID);
            this.validateTargetPartSpecified(targetPartIndex, targetPartID);

            //retrieve the XSLT contents from the design store
            String stylesheetContents = this.getXSLTContents(argContext, xslt);

            //perform the transformation
            String xformResults = null;
            // An ID wins whenever it is non-empty; validation has already rejected giving both, so
            // the index is only parsed when no ID was set.
            if(this.isIDSpecified(sourcePartIndex, sourcePartID)) {
                xformResults = argContext.executeXSLT(stylesheetContents, null, sourcePartID);
            } else {
                xformResults = argContext.executeXSLT(stylesheetContents, null, Integer.parseInt(sourcePartIndex));
            }

            //place the results back into the TOF
            if(this.isIDSpecified(targetPartIndex, targetPartID)) {
                // An existing part with this ID is removed and a fresh one appended, so after the
                // call the part sits at the end of the message, not at its old position; when it is
                // kept, the fresh part is appended after it.
                if (replace && argContext.getNextIncoming().getMessage().doesPartExist(targetPartID)) {
                    argContext.getNextIncoming().getMessage().removePart(targetPartID);
                    XQPart part = argContext.getNextIncoming().getMessage().createPart();
                    part.setContent(xformResults, this.getContentType(targetPartType));
                    part.setContentId(targetPartID);
                    argContext.getNextIncoming().getMessage().addPart(part);
                } else {
                    XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                    newPart.setContentId(targetPartID);
                    newPart.setContent(xformResults, this.getContentType(targetPartType));
                    argContext.getNextIncoming().getMessage().addPart(newPart);
                }
            } else {
                // An empty target index passes validation but fails here with
                // NumberFormatException, which the outer catch wraps.
                int targetIndex = Integer.parseInt(targetPartIndex);
                // a source given by ID has no index to compare with
                boolean sameIndex = !this.isIDSpecified(sourcePartIndex, sourcePartID)
                        && Integer.parseInt(sourcePartIndex) == targetIndex;
                // Transforming a part in place: the part is overwritten instead of inserting a
                // copy next to it, and its content ID is changed only when a non-empty target ID
                // was given.
                if(sameIndex && replace) {
                    XQPart part = argContext.getNextIncoming().getMessage().getPart(targetIndex);
                    part.setContent(xformResults, this.getContentType(targetPartType));
                    if(targetPartID != null && targetPartID.length() > 0) part.setContentId(targetPartID);
                } else {
                    boolean doesPartExist = false;
                    // Probing with getPart is the existence test; a null part or any exception,
                    // such as an index past the end, is taken to mean the slot is free.
                    try {
                        doesPartExist = argContext.getNextIncoming().getMessage().getPart(targetIndex) != null;
                    } catch (Exception e) {}
                    // An existing part at the target index keeps its content ID; only its content
                    // and type are replaced, unless replaceExisting is false.
                    if(doesPartExist && replace) {
                        XQPart part = argContext.getNextIncoming().getMessage().getPart(targetIndex);
                        part.setContent(xformResults, this.getContentType(targetPartType));
                    } else {
                        XQPart part = argContext.getNextIncoming().getMessage().createPart();
                        if(targetPartID != null && targetPartID.length() > 0) part.setContentId(targetPartID);
                        part.setContent(xformResults, this.getContentType(targetPartType));
                        // With no part at the index, or one that is kept, the result is inserted at
                        // that index.
                        argContext.getNextIncoming().getMessage().addPartAt(part, targetIndex);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure leaves as an EnrichmentServiceException; ones already of that type are
            // rethrown unwrapped so their message is kept.
            if (e instanceof EnrichmentServiceException) {
                throw (EnrichmentServiceException) e;
            } else {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    /**
     * Returns the content type for the results
     *
     * @param argMessagePartType the requested content type (xml/text)
     * @return the MIME type associated with the content type
     * @throws EnrichmentServiceException declared but not thrown
     */
    private String getContentType(String argMessagePartType) throws EnrichmentServiceException {
        String returnValue = "text/xml";
        //NEED TO HANDLE THE CASE OF TABLE!!!
        if (argMessagePartType != null && argMessagePartType.compareTo("text") == 0) {
            returnValue = "text/plain";
        }
        return returnValue;
    }

    /**
     * Retrieves the XSLT contents from the design store
     *
     * @param argContext the context used to access services
     * @param argFilename the filename to retrieve from the DS
     * @return the contents of the XSLT
     * @throws EnrichmentServiceException if we encounter an error.
     */
    private String getXSLTContents(InvocationContext argContext, String argFilename)
            throws EnrichmentServiceException {
        try {
            // A null filename, from an unset xslt parameter, is passed straight through to the
            // design store lookup.
            String returnValue = argContext.getFileFromDS(argFilename);
            return returnValue;
        } catch (Exception e) {
            if (e instanceof EnrichmentServiceException) {
                throw (EnrichmentServiceException) e;
            } else {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    /**
     * Identifies if the part ID is specified instead of the part index
     *
     * @param argSourcePartIndex the part index
     * @param argSourcePartID the part id
     * @return true if the argSourcePartID is specified
     * @throws EnrichmentServiceException declared but not thrown
     */
    private boolean isIDSpecified(String argSourcePartIndex, String argSourcePartID)
            throws EnrichmentServiceException {
        boolean returnValue = false;
        // Only the ID decides; the index argument is not looked at. An empty ID counts as not
        // specified.
        if(argSourcePartID != null && argSourcePartID.length() > 0) returnValue = true;


        return returnValue;
    }

    /**
     * Check if the target part is specified
     *
     * @param argTargetPartIndex the target part index
     * @param argTargetPartID the target part id
     * @throws EnrichmentServiceException if we encounter an error
     */
    private void validateTargetPartSpecified(String argTargetPartIndex, String argTargetPartID) throws EnrichmentServiceException {
        // Null is the only "missing" test here, so an empty string counts as specified and can
        // combine with the other value to pass or fail these checks.
        if(argTargetPartIndex == null) {
            if(argTargetPartID == null) {
                throw new EnrichmentServiceException("Neither the target part index of target part id are specified");
            }
        } else {
            if(argTargetPartID != null) {
                throw new EnrichmentServiceException("Both the target part index and id are specified");
            }
        }
        if (argTargetPartIndex != null) {
            // An empty index is let through here unchecked; enrich then fails when it parses it.
            if (argTargetPartIndex.length() > 0) {
                try {
                    Integer.parseInt(argTargetPartIndex);
                } catch (Exception e) {
                    throw new EnrichmentServiceException("The target part index must be numeric");
                }
            }
        } else if (argTargetPartID != null) {
            // An empty ID with no index is rejected, since isIDSpecified would treat it as absent
            // and enrich would then parse a null index.
            if (argTargetPartID.length() == 0) {
                throw new EnrichmentServiceException("The target part must be specified if the part index is not specified");
            }
        } else {
            // Not reachable: the checks above already threw when both values are null.
            throw new EnrichmentServiceException("Either the target part id or index need to be specified");
        }

    }

    /**
     * Check if the source part parameter have been set approprately
     *
     * @param argSourcePartIndex the specified source index
     * @param argSourcePartID the specified source ID
     * @throws EnrichmentServiceException if the index and id are both or neither specified, the index is not numeric or the id is empty
     */
    private void validateSourcePartSpecified(String argSourcePartIndex, String argSourcePartID)
            throws EnrichmentServiceException {
        if (argSourcePartIndex == null) {
            if (argSourcePartID == null) {
                throw new EnrichmentServiceException("The source index or ID has to be specified");
            }
        } else { //source index is not null
            if (argSourcePartID != null) {
                throw new EnrichmentServiceException("Both the source index and id cannot be specified");
            }
        }

        // Unlike the target check, an empty source index is parsed too and so rejected here.
        if (argSourcePartIndex != null) {
            //the following code is called to validate the index is numeric
            try {
                Integer.parseInt(argSourcePartIndex);
            } catch (Exception e) {
                throw new EnrichmentServiceException("The source part id must be a numeric value");
            }
        } else if (argSourcePartID.length() == 0) {
            throw new EnrichmentServiceException("The source part must be specified if the part index is not specified");
        }
    }

    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
            throws EnrichmentServiceException {
        //empty
    }

    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
            throws EnrichmentServiceException {
        //empty
    }

    /**
     * XForm needs explicit source and target parts, so the whole-message mode is refused outright.
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException {
        try {
            throw new EnrichmentServiceException("Not a valid operation");
        } catch (Exception e) {
            if (e instanceof EnrichmentServiceException) {
                throw (EnrichmentServiceException) e;
            } else {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    public String getName() throws EnrichmentServiceException {
        return NAME;
    }

    public String getDescription() throws EnrichmentServiceException {
        return DESCRIPTION;
    }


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
