/*
 * Holds one EnrichmentType element as its name, the parameter names in document order and a table
 * from name to text content. The constructor fills both from the XML binding; getParameterValue
 * looks the name up in the table and returns null for a name that was never given.
 */
package com.bradetec.sts.enrichment.config.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.esb.services.enrichment.config.xml.v1.EnrichmentType;
import com.bradetec.sts.esb.services.enrichment.config.xml.v1.Parameter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Copies the name and the parameters of an EnrichmentType element. A parameter written without
 * text has the value "" (Castor's initial content).
 */
public class EnrichmentTypeConfigImpl implements EnrichmentTypeConfig {

	public EnrichmentTypeConfigImpl( EnrichmentType argEnrichmentType ) throws EnrichmentServiceException {

		try {

			this.name_ = argEnrichmentType.getName();

			for ( int i = 0; i < argEnrichmentType.getParameterCount(); i++ ) {

				Parameter currentParameter = argEnrichmentType.getParameter( i );

				// A name given twice is listed twice in names_, while the table keeps the value of
				// the later one.
				this.names_.add( currentParameter.getName() );
				// Hashtable refuses null keys and values with NullPointerException, which the
				// catch below turns into the service exception.
				this.values_.put( currentParameter.getName(), currentParameter.getContent() );
			}

		} catch ( Exception e ) {

			if ( e instanceof EnrichmentServiceException )
				throw ( EnrichmentServiceException ) e;

			throw new EnrichmentServiceException( e );
		}
	}

	public String getName() throws EnrichmentServiceException {
		return this.name_;
	}

	public ArrayList getParameterNames() throws EnrichmentServiceException {
		return this.names_;
	}

	public String getParameterValue( String argName ) throws EnrichmentServiceException {

		String returnValue = ( String ) this.values_.get( argName );

		return returnValue;
	}

	private String name_;

	private ArrayList names_ = new ArrayList();

	private Hashtable values_ = new Hashtable();
}
