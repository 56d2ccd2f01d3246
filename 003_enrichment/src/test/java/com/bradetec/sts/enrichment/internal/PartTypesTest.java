/*
 * Runs each part-level enrichment type on its own through the shared support, then checks the
 * printed output one part at a time. In most tests the message starts with order.xml at index 0
 * and note.txt at index 1. A part that a type appends is therefore looked for at index 2, and
 * assertNull on the next index checks that nothing extra was added.
 */
package com.bradetec.sts.enrichment.internal;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The enrichment types that add, delete, retype, merge or replace whole message parts.
 */
class PartTypesTest extends EnrichmentTypeTestSupport {

	@Test
	void addMessagePartFromSonicfsAddsTheFileAsANamedPart() throws Exception {
		// The file is stored first, so the name returned can be passed as the sonicFSFile param.
		String file = sonicfs( "data/extra.txt", "extra text" );
		String out = run( config( type( "addMessagePartFromSonicfs", "sonicFSFile", file, "partName", "extra.txt" ) ), orderAndNote() );
		// Index 2 is the first free slot after the two starting parts, so the new part is expected
		// there as text/plain.
		assertPrinted( partOf( out, 2 ), "content id = extra.txt, content type = text/plain", "extra text" );
	}

	@Test
	void changePartTypeKeepsThePartInPlace() throws Exception {
		String out = run( config( type( "changePartType", "partID", "1", "targetPartType", "text/xml" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "content id = note.txt, content type = text/xml", NOTE );
		// No part 2 shows that the type retyped part 1 where it stands instead of appending a
		// copy.
		assertNull( partOf( out, 2 ), out );
	}

	@Test
	void changePartTypeFailsOnAnIndexWithNoPart() throws Exception {
		// Only indexes 0 and 1 hold parts, so index 2 makes the run print a service exception
		// instead of a message.
		assertPrinted( run( config( type( "changePartType", "partID", "2", "targetPartType", "text/xml" ) ), orderAndNote() ), "Service exception" );
	}

	@Test
	void deleteAllPartsLeavesNoPart() throws Exception {
		String out = run( config( type( "deleteAllParts" ) ), orderAndNote() );
		assertPrinted( out, "Outgoing message 1 of 1" );
		// One outgoing message is still printed; a null part 0 shows that it has no parts left.
		assertNull( partOf( out, 0 ), out );
	}

	@Test
	void deleteAllPartsExceptKeepsTheNamedPart() throws Exception {
		String out = run( config( type( "deleteAllPartsExcept", "partName", "note.txt" ) ), orderAndNote() );
		assertPrinted( partOf( out, 0 ), "content id = note.txt" );
		assertNull( partOf( out, 1 ), out );
	}

	@Test
	void deleteContentIDAndPackKeepsTheNamedPartWithoutItsId() throws Exception {
		String out = run( config( type( "deleteContentIDAndPack", "partName", "note.txt" ) ), orderAndNote() );
		// The kept part prints its content id as null, while its type and text stay the same.
		assertPrinted( partOf( out, 0 ), "content id = null, content type = text/plain", NOTE );
		assertNull( partOf( out, 1 ), out );
	}

	@Test
	void deleteMessagePartRemovesThePartAtTheIndex() throws Exception {
		String out = run( config( type( "deleteMessagePart", "partID", "0" ) ), orderAndNote() );
		// Deleting index 0 moves note.txt down to index 0, which leaves index 1 empty.
		assertPrinted( partOf( out, 0 ), "content id = note.txt" );
		assertNull( partOf( out, 1 ), out );
	}

	@Test
	void mergeMessagePartsAddsTheMergedDocument() throws Exception {
		// Only order.xml is listed, and the expected result wraps its content under the RootTag
		// All.
		String out = run( config( type( "mergeMessageParts", "TargetPartName", "merged.xml", "PartNames", "order.xml", "RootTag", "All" ) ), orderAndNote() );
		assertPrinted( partOf( out, 2 ), "content id = merged.xml, content type = text/xml", "<All", "<Id>A1</Id>" );
	}

	@Test
	void mergePartsAddsTheWholeMessage() throws Exception {
		String out = run( config( type( "mergeParts", "TargetPartName", "whole.xml" ) ), orderAndNote() );
		assertPrinted( partOf( out, 2 ), "content id = whole.xml", "<ESBEvent", "<Id>A1</Id>", NOTE );
	}

	@Test
	void textRecordToXMLPutsTheFileAtTheIndex() throws Exception {
		String file = sonicfs( "data/record.txt", "A1;Widget" );
		// The file's text replaces index 1 in place as raw text/plain: index 0 keeps order.xml and
		// index 2 stays empty.
		String out = run( config( type( "textRecordToXML", "sonicFSFile", file, "partID", "1" ) ), orderAndNote() );
		assertPrinted( partOf( out, 0 ), "content id = order.xml" );
		assertPrinted( partOf( out, 1 ), "content type = text/plain", "A1;Widget" );
		assertNull( partOf( out, 2 ), out );
	}
}
