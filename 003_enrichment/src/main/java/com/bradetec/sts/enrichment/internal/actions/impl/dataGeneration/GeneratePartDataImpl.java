/*
 * Builds XML content from a template held in an inbound message part and stores it as a part of
 * the next incoming message. enrich reads four parameters and fetches the template text through
 * getTemplateContents, where an index takes priority over an ID. It has GenFile parse and generate
 * from that text, then places the result by target index or by target ID, and any part already
 * holding that ID is replaced. Every failure reaches the caller as an EnrichmentServiceException.
 * The part-scoped hooks do nothing and all three capability flags return false.
 */
package com.bradetec.sts.enrichment.internal.actions.impl.dataGeneration;

import com.galletro.perf.gen.GenFile;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl;
import com.bradetec.xq.XQPart;

public class GeneratePartDataImpl extends BaseEnrichmentTypeImpl {
    private static final String NAME = "generatePartData";

    private static final String DESCRIPTION = "Generate XML data from a template defined in the message part";

    private static final String TEMPLATE_SOURCE_PART_INDEX = "templatePartIndex";

    private static final String TEMPLATE_SOURCE_PART_NAME = "templatePartID";

    private static final String TARGET_PART_INDEX = "targetPartIndex";

    private static final String TARGET_PART_ID = "targetPartID";

    public GeneratePartDataImpl() {
        super(NAME, DESCRIPTION);
    }

    public void enrich(InvocationContext argContext) throws EnrichmentServiceException {
        try {
            //retrieve the parameters
            String templateSourcePartIndex = null;
            String templateSourcePartName = null;
            String targetPartIndex = null;
            String targetPartName = null;

            // Nothing here checks whether both or neither of a pair are set; the template lookup
            // and the target branches below decide which one wins.
            templateSourcePartIndex = this.getParameter(TEMPLATE_SOURCE_PART_INDEX);
            templateSourcePartName = this.getParameter(TEMPLATE_SOURCE_PART_NAME);
            targetPartIndex = this.getParameter(TARGET_PART_INDEX);
            targetPartName = this.getParameter(TARGET_PART_ID);

            //retrieve the template contents from the appropriate message part
            String templateValue = this.getTemplateContents(argContext, templateSourcePartIndex, templateSourcePartName);

            //execute logic to generate the new contents
            System.out.println("Retrieved Template " + templateValue);
            // The template must be parsed into the GenFile before generate is called, and the
            // string that generate returns becomes the new part's content.
            GenFile genFile = new GenFile();
            genFile.parseString(templateValue);
            String result = genFile.generate(0L);
            // Each call prints both the template and the generated result to standard output.
            System.out.println("Generated Result " + result);
            //add result to new part at the given location
            if(targetPartIndex != null) {
                //parse targetpartindex if specified
                int index = Integer.parseInt(targetPartIndex);
                // An index target always inserts a fresh part at that position without removing or
                // replacing what is there, and gives it no content ID. Because this branch is
                // checked first, a targetPartID set alongside the index is ignored. A non-numeric
                // index throws NumberFormatException, which the catch below wraps.
                XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                newPart.setContent(result, "text/xml");
                argContext.getNextIncoming().getMessage().addPartAt(newPart, index);
            } else if(targetPartName != null) {
                //parse targetpartname
                if(argContext.getNextIncoming().getMessage().doesPartExist(targetPartName)) {
                    // The old part with this ID is removed first so the ID is not held by two
                    // parts. The new part is appended at the end of the message, not at the
                    // removed part's position.
                    argContext.getNextIncoming().getMessage().removePart(targetPartName);
                }
                XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
                newPart.setContent(result, "text/xml");
                newPart.setContentId(targetPartName);
                argContext.getNextIncoming().getMessage().addPart(newPart);
            } else {
                // This check runs only after the template has been read and the content generated,
                // so a missing target is reported after that work is done.
                throw new EnrichmentServiceException("No target part is specified for the generate part data enrichment");
            }
        } catch(Exception e) {
            // Exceptions already of the service type pass through unchanged; any other exception,
            // such as a parse failure, is wrapped so that callers see one exception type.
            if (e instanceof EnrichmentServiceException) {
                throw (EnrichmentServiceException) e;
            } else {
                throw new EnrichmentServiceException(e);
            }
        }

    }

    /**
     * Retrieves the template from the message part given by index or, failing that, by name
     */
    private String getTemplateContents(InvocationContext argContext, String argTemplateSourcePartIndex, String argTemplateSourcePartName) throws EnrichmentServiceException {
    	    try {
            String returnValue = null;
            // The index is tried first, so when both an index and a name are set, the name is
            // ignored; a non-numeric index fails in parseInt and is wrapped below.
            if(argTemplateSourcePartIndex != null) {
                int index = Integer.parseInt(argTemplateSourcePartIndex);
                returnValue = argContext.getMessagePartAsString(index);
            } else if(argTemplateSourcePartName != null) {
                returnValue = argContext.getMessagePartAsString(argTemplateSourcePartName);
            } else {
                // This exception is caught by the handler below and rethrown unchanged.
                throw new EnrichmentServiceException("The template contents are not specified in an inbound message part");
            }
            return returnValue;
        } catch(Exception e) {
            if (e instanceof EnrichmentServiceException) {
                throw (EnrichmentServiceException) e;
            } else {
                throw new EnrichmentServiceException(e);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichNamedPart(com.bradetec.sts.baseService.InvocationContext, java.lang.String)
     */
    protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException {
        // force from the base as this action does not work against a named part
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichPartIndex(com.bradetec.sts.baseService.InvocationContext, int)
     */
    protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException {
        // force from the base as this action does not work against a part
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#enrichWholeMessagePart(com.bradetec.sts.baseService.InvocationContext)
     */
    protected void enrichWholeMessagePart(InvocationContext argContext) throws EnrichmentServiceException {
        // force from the base as this action does not work against a whole message
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#getDescription()
     */
    public String getDescription() throws EnrichmentServiceException {
        // The same constant is passed to the base constructor, so both sources report one
        // description.
        return DESCRIPTION;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#getName()
     */
    public String getName() throws EnrichmentServiceException {
        return NAME;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnIndexedPart()
     */
    public boolean worksOnIndexedPart() throws EnrichmentServiceException {
        // A false flag here and in the next two methods matches the empty hooks above: all of this
        // action's work happens in enrich.
        return false;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnNamedPart()
     */
    public boolean worksOnNamedPart() throws EnrichmentServiceException {
        return false;
    }

    /* (non-Javadoc)
     * @see com.bradetec.sts.enrichment.internal.actions.impl.BaseEnrichmentTypeImpl#worksOnWholeMessage()
     */
    public boolean worksOnWholeMessage() throws EnrichmentServiceException {
        return false;
    }

}
