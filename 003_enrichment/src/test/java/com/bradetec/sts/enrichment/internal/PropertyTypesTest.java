/*
 * Checks the types that read or write message headers, part headers, context attributes, content
 * ids and the reply-to by searching the printed output for header lines. Several tests chain types
 * in one config, and they run in the order given. A later type can therefore read what an earlier
 * one stored, such as an attribute taken by XPath and then copied into a header.
 */
package com.bradetec.sts.enrichment.internal;

import org.junit.jupiter.api.Test;

/**
 * The enrichment types that set, copy or delete message properties, part properties, context
 * attributes, the content id and the reply-to.
 */
class PropertyTypesTest extends EnrichmentTypeTestSupport {

	@Test
	void copyPropertyFromPropertyCopiesTheValue() throws Exception {
		// The Source=abc string passed ahead of the parts shows up in the output as header Source,
		// which is the value the copy reads.
		String out = run( config( type( "copyPropertyFromProperty", "SourcePropertyName", "Source", "TargetPropertyName", "Target" ) ),
			"Source=abc", part( "order.xml", ORDER ), part( "note.txt", NOTE ) );
		assertPrinted( out, "header Source = abc", "header Target = abc" );
	}

	@Test
	void deletePropertyRemovesOnlyThatHeader() throws Exception {
		String out = run( config( type( "deleteProperty", "PropertyName", "Gone" ) ), "Gone=x", "Kept=y", part( "order.xml", ORDER ), part( "note.txt", NOTE ) );
		assertPrinted( out, "header Kept = y" );
		// Together with the Kept check above, this shows that only the named header is removed.
		assertNotPrinted( out, "header Gone" );
	}

	@Test
	void incrementIntegerPropertyCreatesThenIncrements() throws Exception {
		String increment = type( "incrementIntegerProperty", "PropertyName", "Count", "InitialValue", "5", "IncrementValue", "2" );
		// The same type runs twice: the first run finds no Count and sets InitialValue 5, and the
		// second adds IncrementValue 2, giving the Integer 7.
		String out = run( config( increment, increment ), orderAndNote() );
		assertPrinted( out, "header Count = 7 (Integer)" );
	}

	@Test
	void setPropertyByValueSetsATypedHeader() throws Exception {
		String out = run( config( type( "setPropertyByValue", "PropertyName", "Express", "PropertyValue", "TRUE", "PropertyType", "boolean" ) ), orderAndNote() );
		// TRUE in upper case is expected to come out as the Boolean true, so the value is
		// converted to the type that PropertyType names.
		assertPrinted( out, "header Express = true (Boolean)" );
	}

	@Test
	void setPropertyViaXPathSetsTheXPathResult() throws Exception {
		String out = run( config( type( "setPropertyViaXPath", "partName", "order.xml", "XPath", "/Order/Name", "PropertyName", "Product" ) ), orderAndNote() );
		// No PropertyType is given, and the XPath text is expected as a String header.
		assertPrinted( out, "header Product = Widget (String)" );
	}

	@Test
	void setAttributeViaXPathFeedsSetPropertyByAttribute() throws Exception {
		// The first type stores the Id text of part 0 in the attribute orderId, and the second
		// reads that attribute into a header, so the two must run in this order.
		String out = run( config(
			type( "setAttributeViaXPath", "partID", "0", "XPath", "/Order/Id", "attributeName", "orderId" ),
			type( "setPropertyByAttribute", "PropertyName", "OrderId", "PropertyType", "string", "AttributeName", "orderId" ) ), orderAndNote() );
		assertPrinted( out, "header OrderId = A1 (String)" );
	}

	@Test
	void setPropertyByAttributeFallsBackToTheDefault() throws Exception {
		// Nothing sets the attribute named unset in this run, so DefaultValue 3 is used and typed
		// as an int.
		String out = run( config( type( "setPropertyByAttribute", "PropertyName", "Priority", "PropertyType", "int", "AttributeName", "unset", "DefaultValue", "3" ) ), orderAndNote() );
		assertPrinted( out, "header Priority = 3 (Integer)" );
	}

	@Test
	void setReplyToSetsAServiceAddress() throws Exception {
		String out = run( config( type( "setReplyTo", "replyToType", "ESBService", "nameOfEndpoint", "Billing" ) ), orderAndNote() );
		// With replyToType ESBService, the endpoint name is printed as a service address.
		assertPrinted( out, "reply-to = service Billing" );
	}

	@Test
	void setPartPropertyByAttributeUsesTheNamedProperty() throws Exception {
		String out = run( config(
			type( "setAttributeViaXPath", "partName", "order.xml", "XPath", "/Order/Id", "attributeName", "orderId" ),
			type( "setPartPropertyByAttribute", "partName", "note.txt", "propertyName", "Origin", "attributeName", "orderId" ) ), orderAndNote() );
		// The value is read from order.xml, but the header is expected on the other part,
		// note.txt.
		assertPrinted( partOf( out, 1 ), "content id = note.txt", "part header Origin = A1" );
	}

	@Test
	void setPartPropertyByConstantWithAnEmptyPartIDUsesThePartName() throws Exception {
		// An empty partID is not used to pick the part; the part is found by partName instead.
		String out = run( config( type( "setPartPropertyByConstant", "partID", "", "partName", "note.txt", "propertyName", "Lang", "propertyValue", "en" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "part header Lang = en" );
	}

	@Test
	void setPartPropertyByXPathReadsAnotherPart() throws Exception {
		// partID picks the part that gets the header, while sourcePartID, given here as a content
		// id, picks the part the XPath reads.
		String out = run( config( type( "setPartPropertyByXPath", "partID", "1", "XPath", "/Order/Id", "propertyName", "Ref", "sourcePartID", "order.xml" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "content id = note.txt", "part header Ref = A1" );
	}

	@Test
	void deletePartPropertyByNameRemovesOneHeader() throws Exception {
		// Two part headers are set first, so the test can show that the delete removes Lang only.
		String out = run( config(
			type( "setPartPropertyByConstant", "partName", "note.txt", "propertyName", "Lang", "propertyValue", "en" ),
			type( "setPartPropertyByConstant", "partName", "note.txt", "propertyName", "Kept", "propertyValue", "yes" ),
			type( "deletePartPropertyByName", "partName", "note.txt", "propertyName", "Lang" ) ), orderAndNote() );
		assertPrinted( partOf( out, 1 ), "part header Kept = yes" );
		assertNotPrinted( out, "part header Lang" );
	}

	@Test
	void deleteAllMessagePartPropertiesEmptiesThePartHeader() throws Exception {
		String out = run( config(
			type( "setPartPropertyByConstant", "partID", "1", "propertyName", "Lang", "propertyValue", "en" ),
			type( "deleteAllMessagePartProperties", "partID", "1" ) ), orderAndNote() );
		assertPrinted( out, "part 1: content id = note.txt" );
		// After the delete, no part header line is left anywhere in the output.
		assertNotPrinted( out, "part header" );
	}

	@Test
	void setPartContentIDRenamesThePartInPlace() throws Exception {
		String out = run( config( type( "setPartContentID", "partID", "1", "targetContentID", "memo.txt" ) ), orderAndNote() );
		// Part 1 keeps its index under the new content id, and part 0 is left alone.
		assertPrinted( out, "part 0: content id = order.xml", "part 1: content id = memo.txt" );
	}
}
