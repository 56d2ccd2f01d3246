/*
 * Tests XMLOutputStream, created by XMLOutputStreamFactory, in several uses: writing a document
 * call by call, receiving SAX events through XMLStreamContentHandlerImpl, writing to files,
 * copying DOM nodes with or without namespaces, and writing DOCTYPEs. Most checks compare exact
 * text, including the three-space indentation and the newlines the stream adds around elements.
 * The first test instead parses the output again, so only well-formedness and values count there.
 */
package com.bradetec.sts.xmlstream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.SAXParserFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

class XMLOutputStreamTest {
	/**
	 * Namespace awareness decides whether getElementsByTagNameNS can find prefixed elements, and
	 * the DOM copy tests run with it both on and off.
	 */
	private static Document parse(String argXML, boolean argNamespaceAware) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(argNamespaceAware);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(argXML)));
	}

	@Test
	void writesAWellFormedDocument() throws Exception {
		XMLOutputStream stream = XMLOutputStreamFactory.create();
		stream.startDocument();
		// The expected header shows that this attribute goes onto the processing instruction just
		// opened.
		stream.addPI("xml-stylesheet");
		stream.addAttribute("href", "s.xsl");
		stream.addComment("note");
		stream.startTag("root");
		// The value holds a quote, < and &; they must be escaped, so that parsing the output gives
		// the same string back.
		stream.addAttribute("q", "a\"b<&");
		// The marker records the depth before "inner". closeTags(marker) then closes inner but
		// leaves root open, so "after" is a child of root.
		XMLTagMarker marker = stream.getTagMarker();
		stream.startTag("p", "inner");
		// Declares prefix p on the inner element, which the namespace-aware lookups need.
		stream.addAttribute("xmlns", "p", "urn:p");
		stream.writeCData("<raw>");
		stream.writeTag(null, "value", null, "x & y");
		stream.writeEmptyTag("p", "empty");
		stream.closeTags(marker);
		stream.startTag("after");
		stream.writeTagData("data");
		stream.endDocument();

		Element root = parse(stream.toString(), true).getDocumentElement();
		assertEquals("a\"b<&", root.getAttribute("q"));
		// replaceAll removes the newlines and indentation the stream puts between CDATA and the
		// next tag; the CDATA and the escaped text read back as plain text.
		assertEquals("<raw>x & y", root.getElementsByTagNameNS("urn:p", "inner").item(0).getTextContent().replaceAll("\\s*\n\\s*", ""));
		assertEquals(1, root.getElementsByTagNameNS("urn:p", "empty").getLength());
		assertEquals("data", root.getElementsByTagName("after").item(0).getTextContent());
		// The comment is written across three lines: opening, text, closing.
		assertTrue(stream.toString().startsWith("<?xml version=\"1.0\"?>\n<?xml-stylesheet href=\"s.xsl\"?>\n<!--\nnote\n-->\n"));
	}

	@Test
	void contentHandlerCopiesSaxEvents() throws Exception {
		XMLOutputStream stream = XMLOutputStreamFactory.create();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new XMLStreamContentHandlerImpl(stream) { });
		reader.parse(new InputSource(new StringReader("<r a='1'>\n <c>x &amp; y</c>\n <d b='&quot;'/>\n</r>")));
		// Single-quoted attributes become double-quoted, whitespace between elements is replaced
		// by the stream's own indentation, the empty d is written as a start and end pair, and
		// &quot; is escaped again.
		assertEquals("<r a=\"1\">\n   <c>x &amp; y</c>\n   <d b=\"&quot;\"></d>\n</r>\n", stream.toString());
	}

	@Test
	void headerIsClosedAndTakesItsAttributes() throws Exception {
		XMLOutputStream stream = XMLOutputStreamFactory.create();
		stream.startDocument();
		stream.endDocument();
		// A header with nothing after it still ends with a newline.
		assertEquals("<?xml version=\"1.0\"?>\n", stream.toString());

		XMLAttributes attributes = new XMLAttributes();
		attributes.addAttribute("encoding", "UTF-8");
		stream = XMLOutputStreamFactory.create();
		stream.startDocument(attributes);
		stream.writeTag(null, "a", null, "1");
		// Extra header attributes follow version. Without endDocument, toString already holds the
		// written tag.
		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<a>1</a>\n", stream.toString());
	}

	@Test
	void fileStreamsWriteTheirDocumentToTheFile(@TempDir Path argDir) throws Exception {
		String[] names = { argDir.resolve("one.xml").toString(), argDir.resolve("two.xml").toString() };
		// The second stream is created with a true flag; both files must still match their
		// toString output.
		XMLOutputStream[] streams = { XMLOutputStreamFactory.create(names[0]), XMLOutputStreamFactory.create(names[1], true) };
		for (int i = 0; i < streams.length; i++) {
			streams[i].startDocument();
			// A non-ASCII character, so comparing with the bytes decoded as UTF-8 checks the file
			// encoding.
			streams[i].writeTag(null, "a", null, "\u00e9");
			streams[i].endDocument();
			streams[i].close();
			assertEquals(names[i], streams[i].getFilename());
			assertEquals(streams[i].toString(), new String(Files.readAllBytes(Path.of(names[i])), StandardCharsets.UTF_8));
		}
	}

	@Test
	void domNodesKeepTheirAttributesAndText() throws Exception {
		// Expected: the comment and the root prefix are dropped, attributes are written in name
		// order, and CDATA becomes escaped text; both parser modes must give this same output.
		String xml = "<!-- lead --><p:r xmlns:p='urn:p' xmlns:x='urn:x' x:id='1' id='2' a='&lt;'><c k='v'>t<![CDATA[<y>]]></c><d/></p:r>";
		String kept = "<r a=\"&lt;\" id=\"2\" x:id=\"1\" xmlns:p=\"urn:p\" xmlns:x=\"urn:x\">\n   <c k=\"v\">t&lt;y&gt;</c>\n   <d></d>\n</r>\n";
		for (boolean namespaceAware : new boolean[] { true, false }) {
			Document document = parse(xml, namespaceAware);
			assertEquals("<?xml version=\"1.0\"?>\n" + kept, XMLOutputStreamFactory.create(document, false).toString());
			// Passing the root's first child with true must also give the whole document.
			assertEquals("<?xml version=\"1.0\"?>\n" + kept, XMLOutputStreamFactory.create(document.getDocumentElement().getFirstChild(), true).toString());
		}
	}

	@Test
	void namespaceFormsOfNodeCopiesAreWellFormed() throws Exception {
		Document document = parse("<p:r xmlns:p='urn:p' xmlns:x='urn:x' x:id='1' id='2' x:k='3'><c/></p:r>", true);
		// Prefixes and declarations are dropped; of the two attributes named id, only id="2"
		// remains, and x:k becomes k.
		assertEquals("<?xml version=\"1.0\"?>\n<r id=\"2\" k=\"3\">\n   <c></c>\n</r>\n",
				XMLOutputStreamFactory.create(document, false, true).toString());
		// Every element gets prefix q, a single xmlns:q is declared on the root, and attributes
		// stay unprefixed.
		assertEquals("<?xml version=\"1.0\"?>\n<q:r xmlns:q=\"urn:q\" id=\"2\" k=\"3\">\n   <q:c></q:c>\n</q:r>\n",
				XMLOutputStreamFactory.create(document, false, "q", "urn:q").toString());
		// With false, only the given child c is copied, carrying its own declaration.
		assertEquals("<?xml version=\"1.0\"?>\n<q:c xmlns:q=\"urn:q\"></q:c>\n",
				XMLOutputStreamFactory.create(document.getDocumentElement().getFirstChild(), false, "q", "urn:q").toString());
		// The copies leave the source element's five attributes unchanged.
		assertEquals(5, document.getDocumentElement().getAttributes().getLength());
	}

	@Test
	void doctypeIdentifiersAreQuoted() throws Exception {
		XMLOutputStream system = XMLOutputStreamFactory.create();
		system.writeSystemDTD("orders", "orders.dtd");
		XMLOutputStream publicDTD = XMLOutputStreamFactory.create();
		publicDTD.writePublicDTD("orders", "-//E//DTD O//EN", "o.dtd");
		// Both identifiers of the public form and the single system identifier are written in
		// double quotes.
		assertEquals("<!DOCTYPE orders SYSTEM \"orders.dtd\">\n", system.toString());
		assertEquals("<!DOCTYPE orders PUBLIC \"-//E//DTD O//EN\" \"o.dtd\">\n", publicDTD.toString());
	}

	@Test
	void domNodesKeepMixedText() throws Exception {
		Document document = parse("<p>Hello <b>big <i>World</i></b> again<![CDATA[<&>]]></p>", true);
		// In mixed content, text before a child element is followed by indentation spaces, and a
		// closed child element is followed by a newline; the CDATA becomes escaped text.
		assertEquals("<?xml version=\"1.0\"?>\n<p>Hello    <b>big       <i>World</i>\n</b>\n again&lt;&amp;&gt;</p>\n",
				XMLOutputStreamFactory.create(document, false).toString());
		assertEquals("<?xml version=\"1.0\"?>\n<q:p xmlns:q=\"urn:q\">Hello    <q:b>big       <q:i>World</q:i>\n</q:b>\n again&lt;&amp;&gt;</q:p>\n",
				XMLOutputStreamFactory.create(document, false, "q", "urn:q").toString());
	}

	@Test
	void contentHandlerKeepsMixedText() throws Exception {
		XMLOutputStream stream = XMLOutputStreamFactory.create();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setContentHandler(new XMLStreamContentHandlerImpl(stream) { });
		reader.parse(new InputSource(new StringReader("<p>Hello <b>World</b> again &amp; <c/>end</p>")));
		// SAX input gives the same mixed-text layout, and the empty c becomes a start and end
		// pair.
		assertEquals("<p>Hello    <b>World</b>\n again &amp;    <c></c>\nend</p>\n", stream.toString());
	}
}
