/*
 * Signals enrichment failures, such as no configuration found with pass-through off; each
 * constructor only forwards its arguments to XQServiceException.
 */
package com.bradetec.sts.enrichment;

import com.bradetec.xq.XQServiceException;

/**
 * As a subtype of XQServiceException, the services' catch blocks rethrow it as-is rather than
 * wrapping it again.
 */
public class EnrichmentServiceException extends XQServiceException {

	public EnrichmentServiceException(String s) {
		super(s);
	}

	public EnrichmentServiceException(String text, Throwable t) {		
		super(text, t);	
	}

	public EnrichmentServiceException(Throwable rootCause) {
		super(rootCause);	
	}

}
