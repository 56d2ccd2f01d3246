/*
 * Each test builds a one-enrichment configuration with the support helpers, runs the service on
 * the order and note parts and asserts on the printed output. The type under test finds its part
 * either by partName or by partID, and the partID cases go through orderInPlace to prove the part
 * kept its index and content id.
 */
package com.bradetec.sts.enrichment.internal;

import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The enrichment types that change the nodes an XPath selects in an XML part. Those given a part
 * index also check that the other part stays where it was.
 */
class NodeTypesTest extends EnrichmentTypeTestSupport {

	/** The order part back at index 0 under its content id, the note still at index 1, no third part */
	static String orderInPlace( String argOutput ) {
		// partOf returns null when no "  part 2: " line exists, which is how the absence of a
		// third part is checked.
		assertPrinted( partOf( argOutput, 1 ), "content id = note.txt", NOTE );
		assertNull( partOf( argOutput, 2 ), argOutput );
		// The returned text ends before the next part line, so callers' checks see part 0 only.
		String returnValue = partOf( argOutput, 0 );
		assertPrinted( returnValue, "content id = order.xml" );
		return returnValue;
	}

	@Test
	void deleteNodeRemovesTheElementInPlace() throws Exception {
		String out = run( config( type( "deleteNode", "partID", "0", "XPath", "/Order/Card" ) ), orderAndNote() );
		String order = orderInPlace( out );
		assertPrinted( order, "<Name>Widget</Name>" );
		assertNotPrinted( order, "Card" );
	}

	@Test
	void formatDateNodeReformatsTheDate() throws Exception {
		// The date is parsed with sourceFormat and written again with targetFormat, so year, month
		// and day are reordered and joined with slashes.
		String out = run( config( type( "formatDateNode", "partName", "order.xml", "XPath", "/Order/Date/text()",
			"sourceFormat", "yyyy-MM-dd", "targetFormat", "dd/MM/yyyy" ) ), orderAndNote() );
		assertPrinted( out, "<Date>05/03/2024</Date>" );
	}

	@Test
	void mapNodeValueMapsTheTextInPlace() throws Exception {
		String map = sonicfs( "maps/cities.xml", "<ValueMap><Value><Source>NY</Source><Target>New York</Target></Value></ValueMap>" );
		// The map source is NY but the order holds ny; only isCaseSensitive false lets them match.
		String out = run( config( type( "mapNodeValue", "mapFilename", map, "isCaseSensitive", "false", "partID", "0", "XPath", "/Order/Code/text()" ) ), orderAndNote() );
		assertPrinted( orderInPlace( out ), "<Code>New York</Code>" );
	}

	/** Each type, on a named and on an indexed part, with an XPath that matches nothing */
	@Test
	void noMatchLeavesThePartAsItWas() throws Exception {
		String[][] types = { { "setNodeValue", "newValue", "x" }, { "formatDateNode", "sourceFormat", "yyyy", "targetFormat", "yy" },
			{ "setNodeValueViaProperty", "propertyName", "Status" }, { "setNodeValueViaAttribute", "AttributeName", "a", "DefaultValue", "x" },
			{ "substring", "startIndex", "0", "length", "1" }, { "toLower" }, { "toUpper" },
			{ "updateTextNodeByJava", "classname", ReverseTextNodeUpdate.class.getName() },
			{ "obfuscateNodeValue", "newChar", "*", "leaveClearTrailingOrLeading", "trailing", "leaveClearLength", "1" } };
		for ( String[] t : types ) {
			for ( String[] where : new String[][] { { "partName", "order.xml" }, { "partID", "0" } } ) {
				// Each row is a type name followed by parameter pairs; the location pair and the
				// non-matching XPath come first and subList(1, t.length) appends the rest, so a
				// row like {"toLower"} adds nothing.
				ArrayList parameters = new ArrayList( List.of( where[ 0 ], where[ 1 ], "XPath", "/Order/None/text()" ) );
				parameters.addAll( List.of( t ).subList( 1, t.length ) );
				// Status=x is passed to every run so setNodeValueViaProperty has its header.
				String out = run( config( type( t[ 0 ], ( String[] ) parameters.toArray( new String[ 0 ] ) ) ), "Status=x", part( "order.xml", ORDER ), part( "note.txt", NOTE ) );
				// Part 0 must print ORDER character for character, not merely contain its values.
				assertPrinted( out, "part 0: content id = order.xml, content type = text/xml\n" + ORDER + "\n" );
				assertPrinted( partOf( out, 1 ), "content id = note.txt" );
			}
		}
	}

	@Test
	void obfuscateNodeValueMasksANamedPart() throws Exception {
		String out = run( config( type( "obfuscateNodeValue", "partName", "order.xml", "XPath", "/Order/Card/text()",
			"newChar", "*", "leaveClearTrailingOrLeading", "trailing", "leaveClearLength", "4" ) ), orderAndNote() );
		// Trailing 4 keeps the last four of the 16 digits, 5678, and masks the first 12 with *.
		assertPrinted( out, "<Card>************5678</Card>" );
	}

	@Test
	void setNodeValueFillsAnElement() throws Exception {
		String out = run( config( type( "setNodeValue", "partID", "0", "XPath", "/Order/Name", "newValue", "Gadget" ) ), orderAndNote() );
		assertPrinted( orderInPlace( out ), "<Name>Gadget</Name>" );
	}

	@Test
	void setNodeValueViaAttributeUsesTheAttribute() throws Exception {
		// The two types run in the order written; the second relies on the orderId attribute the
		// first sets on Id, so the expected Name is the Id text A1.
		String out = run( config(
			type( "setAttributeViaXPath", "partName", "order.xml", "XPath", "/Order/Id", "attributeName", "orderId" ),
			type( "setNodeValueViaAttribute", "partName", "order.xml", "XPath", "/Order/Name/text()", "AttributeName", "orderId" ) ), orderAndNote() );
		assertPrinted( out, "<Name>A1</Name>" );
	}

	@Test
	void setNodeValueViaPropertyUsesTheHeader() throws Exception {
		// The header pair precedes the part files on the command line; its value replaces the Name
		// text.
		String out = run( config( type( "setNodeValueViaProperty", "partName", "order.xml", "XPath", "/Order/Name/text()", "propertyName", "Status" ) ),
			"Status=shipped", part( "order.xml", ORDER ), part( "note.txt", NOTE ) );
		assertPrinted( out, "<Name>shipped</Name>" );
	}

	@Test
	void substringTakesLengthCharactersFromTheStartIndex() throws Exception {
		// Zero-based, start 4 and length 4 take characters 4 to 7 of 1234567812345678, which are
		// 5678.
		String out = run( config( type( "substring", "partID", "0", "XPath", "/Order/Card/text()", "startIndex", "4", "length", "4" ) ), orderAndNote() );
		assertPrinted( orderInPlace( out ), "<Card>5678</Card>" );
	}

	@Test
	void toLowerLowerCasesTheText() throws Exception {
		String out = run( config( type( "toLower", "partName", "order.xml", "XPath", "/Order/Name/text()" ) ), orderAndNote() );
		assertPrinted( out, "<Name>widget</Name>" );
	}

	@Test
	void toUpperUpperCasesTheText() throws Exception {
		String out = run( config( type( "toUpper", "partID", "0", "XPath", "/Order/Name/text()" ) ), orderAndNote() );
		assertPrinted( orderInPlace( out ), "<Name>WIDGET</Name>" );
	}

	@Test
	void trimTrimsTheTextInPlace() throws Exception {
		// Two spaces are added on each side of Widget, and both ends must be trimmed.
		String out = run( config( type( "trim", "partID", "0", "XPath", "/Order/Name/text()" ) ),
			part( "order.xml", ORDER.replace( "Widget", "  Widget  " ) ), part( "note.txt", NOTE ) );
		assertPrinted( orderInPlace( out ), "<Name>Widget</Name>" );
	}

	@Test
	void updateTextNodeByJavaRunsTheNamedClass() throws Exception {
		String out = run( config( type( "updateTextNodeByJava", "partName", "order.xml", "XPath", "/Order/Name/text()",
			"classname", ReverseTextNodeUpdate.class.getName() ) ), orderAndNote() );
		assertPrinted( out, "<Name>tegdiW</Name>" );
	}
}
