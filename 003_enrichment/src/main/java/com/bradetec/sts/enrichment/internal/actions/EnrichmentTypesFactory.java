package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentConfig;
import com.bradetec.sts.enrichment.internal.actions.impl.EnrichmentTypesImpl;

/** A factory used to create a list of enrichment activities
 * from a EnrichmentConfig configuration object
 * 
 */
public abstract class EnrichmentTypesFactory {
	
	/** This method is used to create a list of enrichment activities
	 * based on the configration parameter.
	 * @param argConfig A configuration definitions for a list of enrichent activities.
	 * @throws EnrichmentSErviceException If the configuration object has invalid data. 
	 */
	public static EnrichmentTypes create( EnrichmentConfig argConfig ) throws EnrichmentServiceException {
		// All construction is delegated to EnrichmentTypesImpl. Any failure in it reaches the
		// caller as an EnrichmentServiceException.
		try {
			EnrichmentTypes returnValue = new EnrichmentTypesImpl( argConfig );
			return returnValue;
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
		
		
	} // create

}
