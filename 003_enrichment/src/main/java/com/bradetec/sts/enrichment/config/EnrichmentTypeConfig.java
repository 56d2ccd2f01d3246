package com.bradetec.sts.enrichment.config;

import com.bradetec.sts.enrichment.EnrichmentServiceException;

import java.util.ArrayList;

/**
 * One enrichment type: its name and its parameters. Only the parameters present in the document
 * are named, and their values are never null.
 */
public interface EnrichmentTypeConfig {

	String getName() throws EnrichmentServiceException;

	/**
	 * Names only the parameters present in the document; absent ones are not listed.
	 */
	ArrayList getParameterNames() throws EnrichmentServiceException;

	String getParameterValue( String argName ) throws EnrichmentServiceException;

}
