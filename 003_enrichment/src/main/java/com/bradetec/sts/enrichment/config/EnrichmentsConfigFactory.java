/*
 * Turns Enrichments XML text into an EnrichmentsConfig. It checks the text, unmarshals it into the
 * Enrichments binding and wraps the result in EnrichmentsConfigImpl; every failure leaves as
 * EnrichmentServiceException.
 */
package com.bradetec.sts.enrichment.config;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.impl.EnrichmentsConfigImpl;
import com.bradetec.sts.esb.services.enrichment.config.xml.v1.Enrichments;

import java.io.StringReader;

public abstract class EnrichmentsConfigFactory {

	/**
	 * Parses an Enrichments document; null or empty text and parse errors arrive as the service
	 * exception.
	 */
	public static EnrichmentsConfig create( String argEnrichmentsConfig ) throws EnrichmentServiceException {

		try {

			EnrichmentsConfig returnValue = null;

			// Null and empty text are rejected before unmarshalling, so each gets its own message.
			if ( argEnrichmentsConfig == null )
				throw new EnrichmentServiceException( "An enrichment configuration cannot be created out a null string" );

			if ( argEnrichmentsConfig.length() == 0 )
				throw new EnrichmentServiceException( "An enrichment configuration cannot be created out of a zero length string" );

			Enrichments enrichments = ( Enrichments ) Enrichments.unmarshal( new StringReader( argEnrichmentsConfig ) );

			returnValue = new EnrichmentsConfigImpl( enrichments );

			return returnValue;

		} catch ( Exception e ) {

			// The method's own exceptions are rethrown unchanged so they are not wrapped twice;
			// any other failure, from unmarshalling or from the wrapper, is wrapped.
			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}

	}

}
