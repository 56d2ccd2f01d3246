/*
 * Checks the rules through whole service runs built with the support class's helpers, asserting on
 * the printed output; the order part has one Id, A1, and a card number of 16 digits, which the
 * expectations below rely on.
 */
package com.bradetec.sts.enrichment.internal;

import org.junit.jupiter.api.Test;

/**
 * The rules the types rest on: conditions on the incoming message in sequential and distinct
 * runs, value map case and default or exception, and the clear end of an obfuscated value.
 */
class EnrichmentRulesTest extends EnrichmentTypeTestSupport {

	/**
	 * The condition is escaped so XPath text with <, > or & stays well-formed inside the document;
	 * each enrichment sets its header to yes.
	 */
	static String conditional( String argCondition, String argHeader ) {
		return "<Enrichment><Condition>" + escape( argCondition ) + "</Condition>"
			+ type( "setPropertyByValue", "PropertyName", argHeader, "PropertyValue", "yes", "PropertyType", "string" ) + "</Enrichment>";
	}

	@Test
	void sequentialRunsEveryEnrichmentWhoseConditionHolds() throws Exception {
		// Only the first and third conditions hold for the single Id A1, so both of those headers
		// appear in one sequential run.
		String out = run( "<Enrichments>" + conditional( "//Id = 'A1'", "First" ) + conditional( "//Id = 'B2'", "Missed" )
			+ conditional( "count(//Id) = 1", "Third" ) + "</Enrichments>", orderAndNote() );
		assertPrinted( out, "header First = yes", "header Third = yes" );
		assertNotPrinted( out, "Missed" );
	}

	@Test
	void distinctStopsAfterTheFirstEnrichmentThatApplies() throws Exception {
		// The first condition fails, the second applies and ends the run, so Third stays unset
		// though its condition holds.
		String out = run( "<Enrichments sequential=\"false\">" + conditional( "//Id = 'B2'", "Missed" ) + conditional( "//Id = 'A1'", "Second" )
			+ conditional( "//Id = 'A1'", "Third" ) + "</Enrichments>", orderAndNote() );
		assertPrinted( out, "header Second = yes" );
		assertNotPrinted( out, "Missed" );
		assertNotPrinted( out, "Third" );
	}

	String mapCode( String argCode, String argCaseSensitive, String argDefault ) throws Exception {
		String map = sonicfs( "maps/cities.xml", "<ValueMap><Value><Source>ny</Source><Target>New York</Target></Value>" + argDefault + "</ValueMap>" );
		// ORDER.replace swaps only the Code text, since "ny" occurs nowhere else in ORDER.
		return run( config( type( "mapNodeValue", "mapFilename", map, "isCaseSensitive", argCaseSensitive, "partName", "order.xml", "XPath", "/Order/Code/text()" ) ),
			part( "order.xml", ORDER.replace( "ny", argCode ) ), part( "note.txt", NOTE ) );
	}

	@Test
	void caseSensitiveMapMatchesOnlyTheExactCase() throws Exception {
		String defaultValue = "<Default><DefaultValue>UNKNOWN</DefaultValue></Default>";
		assertPrinted( mapCode( "ny", "true", defaultValue ), "<Code>New York</Code>" );
		// NY fails the exact-case match and takes the default value.
		assertPrinted( mapCode( "NY", "true", defaultValue ), "<Code>UNKNOWN</Code>" );
		assertPrinted( mapCode( "NY", "false", defaultValue ), "<Code>New York</Code>" );
	}

	@Test
	void unmappedValueWithOnlyAnExceptionFailsWithItsMessage() throws Exception {
		String out = mapCode( "LA", "false", "<Default><Exception><Classname>x.MapError</Classname><Message>Unmapped city</Message></Exception></Default>" );
		assertPrinted( out, "Unmapped city" );
		assertNotPrinted( out, "Outgoing message" );
	}

	String obfuscate( String argEnd, String argLength ) throws Exception {
		return run( config( type( "obfuscateNodeValue", "partID", "0", "XPath", "/Order/Card/text()",
			"newChar", "#", "leaveClearTrailingOrLeading", argEnd, "leaveClearLength", argLength ) ), orderAndNote() );
	}

	@Test
	void obfuscationLeavesTheGivenEndClear() throws Exception {
		// Of the 16 digits, leading 4 keeps 1234 and masks 12; trailing 0 masks all 16; a length
		// of 20, above 16, leaves everything clear.
		assertPrinted( obfuscate( "leading", "4" ), "<Card>1234############</Card>" );
		assertPrinted( obfuscate( "trailing", "0" ), "<Card>################</Card>" );
		assertPrinted( obfuscate( "trailing", "20" ), "<Card>1234567812345678</Card>" );
	}
}
