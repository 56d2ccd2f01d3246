/*
 * Declares one operation that turns a node's string into a new string, which may fail with
 * XQServiceException.
 */
package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.xq.XQServiceException;

public interface TextNodeUpdateEnrichment {
	
	
	public String updateNode( String argNode ) throws XQServiceException;
}
