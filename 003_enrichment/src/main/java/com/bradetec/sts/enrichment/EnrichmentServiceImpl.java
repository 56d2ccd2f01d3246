package com.bradetec.sts.enrichment;

import com.bradetec.sts.baseService.BaseServiceImpl;
import com.bradetec.sts.baseService.InitParameters;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.baseService.utils.sonicFS.SonicFS;
import com.bradetec.sts.enrichment.config.EnrichmentsConfig;
import com.bradetec.sts.enrichment.config.EnrichmentsConfigFactory;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigs;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigsFactory;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypeFactory;
import com.bradetec.sts.enrichment.internal.enrichments.Enrichments;
import com.bradetec.sts.enrichment.internal.enrichments.EnrichmentsFactory;
import com.bradetec.xq.XQServiceException;

/**
 * Variant of the enrichment service that loads definitions in init() instead of lazily on the
 * first message.
 */
public class EnrichmentServiceImpl extends BaseServiceImpl {

	private static final String[] PARAM_NAMES = { "EnrichmentFile", "EnrichmentPartName", 
												  "EnrichmentPartIndex", "AllowPassThru"};
	
	/**
	 * As in the other service, the descriptions for the part name and part index parameters are
	 * swapped relative to PARAM_NAMES.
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
	 * AllowPassThru defaults to false, so a message with no configuration is rejected.
	 */
	private static final String[] DEFAULT_VALUE = { "", "", "", "false" };

	private static final String NAME = "EnrichmentService";
	private static final String SERVICE_DESCRIPTION = "This service is designed to perform enrichments to a message";
	private static final String[] JAR_FILES = { "sonicfs:///Common/Services/CBR/V1/CBRService.jar",
												"sonicfs:///Common/Services/CBR/V1/CBRConfigSchemas.jar"};
	private static final int BUILD_NUMBER = 1;
	//PLEASE KEEP LOOKUP_LIST IN LOWERCASE
	private static final String[] LOOKUP_LIST = { "enrichment", "filter" };
	   
	private static final int MAJOR_VERSION = 1;
	private static final int MINOR_VERSION = 0;
	
	/**
	 * These three constants are not read anywhere in this class.
	 */
	private static final int USE_LAST_PART_OF_MESSAGE_FOR_ROUTING = -1;
	private static final int DO_NOT_USE_INBOUND_PART_NUM_FOR_ROUTING = -99;
	private static final String DO_NOT_USE_INBOUND_CONTENT_ID_FOR_ROUTING = "";
	
	private static final String ENRICHMENT_DEFINITIONS_LOCATION = "sonicfs:///Common/Services/EnrichmentService/V2/EnrichmentDefinitions.xml";
	
	public EnrichmentServiceImpl() throws XQServiceException {
		super(PARAM_NAMES, SHORT_DESCRIPTIONS, LONG_DESCRIPTIONS, 
				INIT_PARAMETERS, RUNTIME_PARAMETERS, PARAMETER_TYPES, DEFAULT_VALUE);
	}	

	/**
	 * Definitions are loaded by the first init in the class loader; later instances reuse the
	 * static factory, which accepts only one initialization.
	 */
	public void init(InitParameters argContext) throws XQServiceException {
		try {
			System.out.println("Initializing Enrichment Service....");

			//FIRST we initialize the Enrichment TypeFactory unless an earlier instance did
			if (!EnrichmentTypeFactory.isInitialized()) {
				String enrichments = SonicFS.getFileFromDS( ENRICHMENT_DEFINITIONS_LOCATION );
			
				EnrichmentDefinitionConfigs enrichmentDefinitionConfigs = 
						EnrichmentDefinitionConfigsFactory.create( enrichments );
				EnrichmentTypeFactory.initialize( enrichmentDefinitionConfigs );
			}
		} catch(Exception e) {
			if( e instanceof XQServiceException ) {
				throw (XQServiceException)e;
			}
			throw new XQServiceException(e);
		}
	}

	/**
	 * Enriches the incoming message using the configuration taken from a named part,
	 * an indexed part or the configured file, in that order.
	 */
	public void service(InvocationContext argContext) throws XQServiceException {
		// The configuration is looked for in this order: named part, indexed part, then
		// EnrichmentFile; the first source found wins.
		try {
			EnrichmentsConfig config = null;
			
			//Part Name
			if (argContext.isParameterDefined("EnrichmentPartName")) {
				String partName = argContext.getStringParameter("EnrichmentPartName");
				
				if( argContext.isPartPresent( partName ) ) {
					String content = argContext.getMessagePartAsString( partName );
					
					config = EnrichmentsConfigFactory.create(content);
					// The part holding the configuration is dropped so it does not travel on with
					// the enriched message.
					argContext.getNextIncoming().getMessage().removePart(partName);
				}
			}

			//Part Index
			if(config == null) {
				if (argContext.isParameterDefined("EnrichmentPartIndex")) {
					String partIndex = argContext.getStringParameter("EnrichmentPartIndex");
					// Throws NumberFormatException for a non-numeric value; the catch below turns
					// it into XQServiceException.
					int index = Integer.parseInt(partIndex);
					
					if( argContext.isPartPresent( index ) ) {
						String content = argContext.getMessagePartAsString( index );
						
						config = EnrichmentsConfigFactory.create(content);
						argContext.getNextIncoming().getMessage().removePart(index);
					}
				}
			}
		
			if( config == null ) {
				if(argContext.isParameterDefined("EnrichmentFile"))  {
					String enrichmentFileContents = argContext.getStringParameter("EnrichmentFile");
					// The parameter value is parsed as the configuration contents.
					config = EnrichmentsConfigFactory.create(enrichmentFileContents);
				}
			}
			
			//Check to see if no conifg, throw exception or allow pass thru
			if(config == null) {
				// Reached only without a configuration; passing through requires AllowPassThru to
				// be true.
				if(!argContext.getBooleanParameter("AllowPassThru")) {
					throw new EnrichmentServiceException("Enrichment service cannot execute as no conifiguration file found");
				}
			}

			
			//If we have a config enrich otherwise pass the message through 
			if( config != null ) {
				argContext.getNextIncoming();
				Enrichments enrichments = EnrichmentsFactory.create(config);
				enrichments.enrich(argContext);
				// The same envelope, changed in place by the enrichments, becomes the output.
				argContext.addOutgoing(argContext.getNextIncoming());
			}else{
				// Without a configuration the message is handed unchanged to the dispatcher.
				argContext.getDispatcher().dispatch(argContext.getNextIncoming());				
			}
		} catch(Exception e) {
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

}
