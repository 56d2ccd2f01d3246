/*
 * Checks the types that rewrite or generate a part's whole text. Stylesheets and maps are stored
 * with sonicfs first, or passed in as parts of the message. An assertion on the index after the
 * target shows whether a type rewrote a part in place or appended a new one.
 */
package com.bradetec.sts.enrichment.internal;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The enrichment types that rewrite a part's text as a whole: find and replace, escaping, the
 * display stylesheet, XSLT transforms and generated data.
 */
class TransformTypesTest extends EnrichmentTypeTestSupport {

	/**
	 * Outputs a Ref element holding the text of the first Id anywhere in the input, so for ORDER
	 * the result is <Ref>A1</Ref>.
	 */
	static final String XSLT = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
		+ "<xsl:template match=\"/\"><Ref><xsl:value-of select=\"//Id\"/></Ref></xsl:template></xsl:stylesheet>";

	@Test
	void findAndReplaceReplacesInThePartAtTheIndex() throws Exception {
		// A map with one entry, from plain to simple; the expected text "simple note" in part 1
		// shows it was applied to note.txt.
		String map = sonicfs( "maps/words.xml", "<ValueMap><Value><Source>plain</Source><Target>simple</Target></Value></ValueMap>" );
		String out = run( config( type( "findAndReplace", "mapFilename", map, "isCaseSensitive", "false", "partID", "1" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "content id = note.txt", "simple note" );
		assertNull( partOf( out, 2 ), out );
	}

	@Test
	void findAndReplaceValueViaAttributeReplacesInPlace() throws Exception {
		// orderId is set from order.xml first; the second type then replaces the text note in part
		// 1 with that attribute's value, A1.
		String out = run( config(
			type( "setAttributeViaXPath", "partName", "order.xml", "XPath", "/Order/Id", "attributeName", "orderId" ),
			type( "FindAndReplaceValueViaAttribute", "partID", "1", "FindValue", "note", "attributeName", "orderId" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "content id = note.txt", "plain A1" );
		assertNull( partOf( out, 2 ), out );
	}

	@Test
	void escapeXMLStringEscapesThePart() throws Exception {
		String out = run( config( type( "escapeXMLString", "partID", "0" ) ), orderAndNote() );
		// Besides escaping the markup, the type is expected to change the part's type to
		// text/plain.
		assertPrinted( partOf( out, 0 ), "content id = order.xml, content type = text/plain", "&lt;Id&gt;A1&lt;/Id&gt;" );
	}

	@Test
	void unescapeXMLStringUnescapesThePart() throws Exception {
		String out = run( config( type( "unescapeXMLString", "partName", "escaped.txt" ) ),
			part( "order.xml", ORDER ), part( "escaped.txt", "&lt;b&gt;bold&lt;/b&gt;" ) );
		assertPrinted( out, "content id = escaped.txt", "<b>bold</b>" );
	}

	@Test
	void setDisplayStylesheetInsertsTheInstruction() throws Exception {
		String out = run( config( type( "setDisplayStylesheet", "partID", "0", "displayXSLT", "show.xsl" ) ), orderAndNote() );
		// The processing instruction is expected immediately before the Order root element.
		assertPrinted( partOf( out, 0 ), "content id = order.xml", "<?xml-stylesheet type=\"text/xsl\" href=\"show.xsl\"?><Order>" );
	}

	@Test
	void xFormAddsTheTransformedPart() throws Exception {
		String xslt = sonicfs( "xsl/ref.xsl", XSLT );
		// targetPartID names a new part, which is appended at index 2 as text/xml.
		String out = run( config( type( "XForm", "xslt", xslt, "sourcePartIndex", "0", "targetPartID", "ref.xml" ) ), orderAndNote() );
		assertPrinted( partOf( out, 2 ), "content id = ref.xml, content type = text/xml", "<Ref>A1</Ref>" );
	}

	@Test
	void xFormFromInboundMessageAppendsAtTheTargetIndex() throws Exception {
		// Both the stylesheet and the source are parts of the inbound message, and the
		// targetPartType text is expected to print as text/plain at index 3.
		String out = run( config( type( "XFormFromInboundMessage", "xsltPartID", "ref.xsl", "sourcePartID", "order.xml", "targetPartIndex", "3", "targetPartType", "text" ) ),
			part( "order.xml", ORDER ), part( "note.txt", NOTE ), part( "ref.xsl", XSLT ) );
		assertPrinted( partOf( out, 3 ), "content type = text/plain", "<Ref>A1</Ref>" );
	}

	@Test
	void xFormsKeepTheTargetPartWhenReplaceExistingIsFalse() throws Exception {
		String xslt = sonicfs( "xsl/ref.xsl", XSLT );
		// With replaceExisting false, XForm inserts its result at index 1 and pushes note.txt to 2
		// and ref.xsl to 3. The second type then appends a new note.txt at 4 instead of
		// overwriting the existing one.
		String out = run( config( type( "XForm", "xslt", xslt, "sourcePartIndex", "0", "targetPartIndex", "1", "replaceExisting", "false" ),
			type( "XFormFromInboundMessage", "xsltPartID", "ref.xsl", "sourcePartID", "order.xml", "targetPartID", "note.txt", "replaceExisting", "false" ) ),
			part( "order.xml", ORDER ), part( "note.txt", NOTE ), part( "ref.xsl", XSLT ) );
		assertPrinted( partOf( out, 1 ), "<Ref>A1</Ref>" );
		assertPrinted( partOf( out, 2 ), "content id = note.txt", NOTE );
		assertPrinted( partOf( out, 4 ), "content id = note.txt", "<Ref>A1</Ref>" );
	}

	@Test
	void generatePartDataGeneratesFromTheTemplatePart() throws Exception {
		// The block between perf.begin and perf.end has count=2, so it is generated twice, which
		// gives the two Row elements in rows.xml.
		String out = run( config( type( "generatePartData", "templatePartID", "template.txt", "targetPartID", "rows.xml" ) ),
			part( "order.xml", ORDER ), part( "template.txt", "<Rows><?perf.begin count=2 ?><Row/><?perf.end ?></Rows>" ) );
		assertPrinted( partOf( out, 2 ), "content id = rows.xml, content type = text/xml", "<Rows><Row/><Row/></Rows>" );
	}
}
