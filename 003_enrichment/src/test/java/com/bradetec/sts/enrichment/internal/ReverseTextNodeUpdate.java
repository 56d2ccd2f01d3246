package com.bradetec.sts.enrichment.internal;

import com.bradetec.sts.enrichment.internal.actions.TextNodeUpdateEnrichment;

/**
 * The user's class that updateTextNodeByJava names in its classname parameter: reverses the text.
 */
public class ReverseTextNodeUpdate implements TextNodeUpdateEnrichment {

	/**
	 * Returns the text reversed, so "A1" becomes "1A".
	 */
	public String updateNode( String argNode ) {
		return new StringBuilder( argNode ).reverse().toString();
	}
}
