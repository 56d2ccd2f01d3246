/*
 * Turns definitions text into an EnrichmentDefinitionConfigs in three steps: guard checks on the
 * string, unmarshalling through the generated EnrichmentDefinitions binding, then
 * EnrichmentDefinitionConfigsImpl, which copies every definition at once so later reads never go
 * back to the XML.
 */
package com.bradetec.sts.enrichment.config.definitions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.definitions.impl.EnrichmentDefinitionConfigsImpl;
import com.bradetec.sts.esb.services.enrichment.definitions.xml.v1.EnrichmentDefinitions;

import java.io.StringReader;

public abstract class EnrichmentDefinitionConfigsFactory {

	/**
	 * Parses an EnrichmentDefinitions document; null or empty text and parse errors arrive as the
	 * service exception.
	 */
	public static EnrichmentDefinitionConfigs create( String argDefinitions ) throws EnrichmentServiceException {

		try {

			EnrichmentDefinitionConfigs returnValue = null;

			if ( argDefinitions == null )
				throw new EnrichmentServiceException( "The enrichment definitions cannot be created out a null string" );

			// Only length zero is refused here; whitespace-only text passes and goes on to the
			// parser.
			if ( argDefinitions.length() == 0 )
				throw new EnrichmentServiceException( "The enrichment definitions cannot be created out of a zero length string" );

			EnrichmentDefinitions definitions = ( EnrichmentDefinitions ) EnrichmentDefinitions.unmarshal( new StringReader( argDefinitions ) );

			returnValue = new EnrichmentDefinitionConfigsImpl( definitions );

			return returnValue;

		} catch ( Exception e ) {

			// The two checks above throw inside the try, so they are rethrown as they are instead
			// of being wrapped a second time.
			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}

	}

}
