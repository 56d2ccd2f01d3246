package com.bradetec.sts.enrichment;

import com.bradetec.sts.baseService.BaseServiceImpl;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.config.EnrichmentsConfig;
import com.bradetec.sts.enrichment.config.EnrichmentsConfigFactory;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigs;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigsFactory;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypeFactory;
import com.bradetec.sts.enrichment.internal.enrichments.Enrichments;
import com.bradetec.sts.enrichment.internal.enrichments.EnrichmentsFactory;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceException;

/**
 * ESB service that loads an enrichment configuration for each message and applies it, or passes
 * the message through when no configuration is found and AllowPassThru is true.
 */
public class EnrichmentService extends BaseServiceImpl implements XQService {

	/**
	 * The parameter arrays below are parallel: entry i of each describes parameter i, so all must
	 * keep the same length and order.
	 */
	private static final String[] PARAM_NAMES = { "EnrichmentFile", "EnrichmentPartName", 
												  "EnrichmentPartIndex", "AllowPassThru"};
	
	/**
	 * Entries two and three describe index and name in the opposite order to PARAM_NAMES, so the
	 * text shown for EnrichmentPartName reads as the index one.
	 */
	private static final String[] SHORT_DESCRIPTIONS = {
	      "The file from the ds that the routing rules are read from",
	      "The index where the routing rules are read from in the incoming message",
	      "The name of the part where the routing rules are read from the incoming message",
	      "If set to true allows a message to pass thru that is routed to the exit endpoint" };
	
	private static final String[] LONG_DESCRIPTIONS = {
	      "The file from the ds that the routing rules are read from",
	      "The index where the routing rules are read from in the incoming message",
	      "The name of the part where the routing rules are read from the incoming message",
	      "If set to true allows a message to pass thru that is routed to the exit endpoint" };
	   
	private static final boolean[] INIT_PARAMETERS = { true, true, true,  true };
	private static final boolean[] RUNTIME_PARAMETERS = { true, true, true, true };
	private static final String[] PARAMETER_TYPES = { "stringFile", "String", "String", "Boolean"};

	/**
	 * Empty defaults for the first three parameters; AllowPassThru defaults to false, so a message
	 * with no configuration fails.
	 */
	private static final String[] DEFAULT_VALUE = { "", "", "", "false" };

	private static final String NAME = "EnrichmentService";
	private static final String SERVICE_DESCRIPTION = "This service is designed to perform enrichments to a message to properties, the parts and the contained documents";
	private static final String[] JAR_FILES = { "sonicfs:///Common/Services/EnrichmentService/V2/EnrichmentConfigSchemas.jar", 
												"sonicfs:///Common/Services/EnrichmentService/V2/EnrichmentDefinitionSchema.jar",
												"sonicfs:///Common/Services/EnrichmentService/V2/EnrichmentService.jar",
												"sonicfs:///Common/Services/EnrichmentService/V2/ValueMap.jar"};
	private static final int BUILD_NUMBER = 1;
	//PLEASE KEEP LOOKUP_LIST IN LOWERCASE
	private static final String[] LOOKUP_LIST = { "enrichment", "filter", "date", "xpath", "guid", "xslt", "xsl", "property",
												  "part", "escape", "xml", "contentid", "display", "node", "delete", "add",
												  "merge", "sonicfs", "find", "replace", "mapping"                     
   											 };
	   
	private static final int MAJOR_VERSION = 1;
	private static final int MINOR_VERSION = 0;
	
	public static final String ENRICHMENT_DEFN_FILE = "sonicfs:///Common/Services/EnrichmentService/EnrichmentDefinitions.xml";

	public EnrichmentService() throws XQServiceException {
		super(PARAM_NAMES, SHORT_DESCRIPTIONS, LONG_DESCRIPTIONS, 
				INIT_PARAMETERS, RUNTIME_PARAMETERS, PARAMETER_TYPES, DEFAULT_VALUE);
	}	

	/**
	 * Enriches the incoming message using the configuration taken from a named part,
	 * an indexed part or the configured file, in that order.
	 */
	public void service(InvocationContext argContext) throws XQServiceException {
		try {
			// The enrichment definitions load lazily on the first call; later calls reuse the
			// static factory state until something resets it.
			if (!EnrichmentTypeFactory.isInitialized()) {
				String contents = argContext.getFileFromDS(ENRICHMENT_DEFN_FILE); 	
				EnrichmentDefinitionConfigs enrichmentDefinitions = EnrichmentDefinitionConfigsFactory.create(contents);
				EnrichmentTypeFactory.initialize(enrichmentDefinitions);
				System.out.println("Initialized Enrichment Definitions");
			}
			
			EnrichmentsConfig config = null;
			
			//Part Name
			if (argContext.isParameterDefined("EnrichmentPartName")) {
				String partName = argContext.getStringParameter("EnrichmentPartName");
				
				if( argContext.isPartPresent( partName ) ) {
					String content = argContext.getMessagePartAsString( partName );
					
					// The configuration part is removed after parsing so that it is not sent on
					// with the enriched message.
					config = EnrichmentsConfigFactory.create(content);
					argContext.getNextIncoming().getMessage().removePart(partName);
				}
			}

			//Part Index
			if(config == null) {
				if (argContext.isParameterDefined("EnrichmentPartIndex")) {
					String partIndex = argContext.getStringParameter("EnrichmentPartIndex");
					// A non-numeric EnrichmentPartIndex throws NumberFormatException here, which
					// the catch below wraps in XQServiceException.
					int index = Integer.parseInt(partIndex);
					
					if( argContext.isPartPresent( index ) ) {
						String content = argContext.getMessagePartAsString( index );
						
						config = EnrichmentsConfigFactory.create(content);
						argContext.getNextIncoming().getMessage().removePart(index);
					}
				}
			}
		
			// The file parameter holds the file contents themselves, not a path, and is only
			// consulted when neither part gave a configuration.
			if( config == null ) {
				if(argContext.isParameterDefined("EnrichmentFile"))  {
					String enrichmentFileContents = argContext.getStringParameter("EnrichmentFile");
					config = EnrichmentsConfigFactory.create(enrichmentFileContents);
				}
			}
			
			//Check to see if no conifg, throw exception or allow pass thru
			if(config == null) {
				// Reached only when no source gave a configuration; with AllowPassThru false the
				// message is rejected.
				if(!argContext.getBooleanParameter("AllowPassThru")) {
					throw new EnrichmentServiceException("Enrichment service cannot execute as no conifiguration file found");
				}
			}

			
			//If we have a config enrich otherwise pass the message through
			if( config != null ) {
				argContext.getNextIncoming();
				Enrichments enrichments = EnrichmentsFactory.create(config);
				enrichments.enrich(argContext);
				// Sends on the same incoming envelope the enrichments changed in place.
				argContext.addOutgoing(argContext.getNextIncoming());
			}else{
				// Pass-through goes to the dispatcher rather than to the outgoing list.
				argContext.getDispatcher().dispatch(argContext.getNextIncoming());				
			}
		
		} catch(Exception e) {
			e.printStackTrace();
			if( e instanceof XQServiceException ) {
				throw (XQServiceException)e;
			}
			throw new XQServiceException(e);
		}
	}


	/**
	 * Returns the description of this service.
	 * @return Description of this service.
	 */
	public String getDescription() throws XQServiceException {
		return SERVICE_DESCRIPTION;
	}

	/**
	 * Returns the jar files this service needs.
	 * @return The sonicfs URLs of the jar files.
	 */
	public String[] getRequiredJarFiles() throws XQServiceException {
		return JAR_FILES;
	}

	/**
	 * Gets the BuildNumber of this service
	 * @return BuildNumber of this service
	 */
	public int getBuildNumber() throws XQServiceException {
		return BUILD_NUMBER;
	}

	/**
	 * Returns an array of tags that can be used to look up SPL schemas relevant
	 * to this service
	 * @return A String array containing the tags.
	 */
	public String[] getLookupList() throws XQServiceException {
		return LOOKUP_LIST;
	}

	/**
	 * Gets the MajorVersion of this service.
	 * @return MajorVersion of this service.
	 */
	public int getMajorVersion() throws XQServiceException {
		return MAJOR_VERSION;
	}

	/**
	 * Gets the MinorVersion of this service.
	 * @return MinorVersion number of this service.
	 */
	public int getMinorVersion() throws XQServiceException {
		return MINOR_VERSION;
	}

	/**
	 * Returns the name of this service.
	 * @return Name of this service.
	 */
	public String getName() throws XQServiceException	{
		return NAME;
	}

	/**
	 * Indicates whether this service can be used in process.
	 * @return true to indicate that this service can be used in process.
	 */
	public boolean canBeUsedInProcess() throws XQServiceException {
		return true;
	}
}
