/*
 * Tests the three XML tools, PrettyPrint, SetNamespace and RemoveNamespace, on a small plain
 * document and on a hand-made one. The hand-made document has namespaces, entities, CDATA, mixed
 * content, processing instructions and a long text run. Results are parsed back with a
 * namespace-aware DOM parser and compared on text, attributes and namespaces. Each comparison is
 * made once with the flag true, giving indented output, and once with it false, keeping the
 * content as written.
 */
package com.bradetec.sts.prettyPrint;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import com.bradetec.sts.prettyPrint.removeNamespace.RemoveNamespace;
import com.bradetec.sts.prettyPrint.removeNamespace.RemoveNamespaceException;
import com.bradetec.sts.prettyPrint.setNamespace.SetNamespace;
import com.bradetec.sts.prettyPrint.setNamespace.SetNamespaceException;

class NamespaceToolsTest {
	private static final String PLAIN = "<abc m='123'><def>123</def></abc>";
	/**
	 * 2000 repeats of ten characters gives 20,000 characters of text with entities, to test a long
	 * text run.
	 */
	private static final String LONG_TEXT = "x &amp; y ".repeat(2000);
	private static final String HAND_MADE = "<?xml-stylesheet href='s.xsl'?>\n"
			+ "<p:root xmlns:p='urn:p' xmlns='urn:d' xmlns:x='urn:x' x:id='1' id='2' q='say &quot;hi&quot; &amp; &lt;go&gt;'>\n"
			+ "  <p:title>Tom &amp; Jerry &lt;tag&gt;</p:title>\n"
			+ "  <body><![CDATA[<raw> & ]]>and more</body>\n"
			+ "  <p>Hello <b x:k='v'>big</b> world<?pi inside?> again</p>\n"
			+ "  <long>" + LONG_TEXT + "</long>\n"
			+ "</p:root>";

	private static Document parse(String argXML) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Namespace awareness is needed for getNamespaceURI and getAttributeNS, which the checks
		// below use, to resolve prefixes.
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new InputSource(new StringReader(argXML)));
	}

	private static String text(Document argDocument) {
		// Collapses runs of whitespace to one space, so indentation added with the flag on does
		// not change the compared text.
		return argDocument.getDocumentElement().getTextContent().replaceAll("\\s+", " ").trim();
	}

	@Test
	void prettyPrintIndentsTheDocument() throws Exception {
		assertEquals("<?xml version=\"1.0\"?>\n<abc m=\"123\">\n   <def>123</def>\n</abc>\n",
				new PrettyPrint().prettyPrint(PLAIN, true));
	}

	@Test
	void setNamespacePrefixesEveryElement() throws Exception {
		assertEquals("<?xml version=\"1.0\"?>\n<aa:abc xmlns:aa=\"urn:a\" m=\"123\">\n   <aa:def>123</aa:def>\n</aa:abc>\n",
				new SetNamespace().setNamespace(PLAIN, "aa", "urn:a", true));
	}

	@Test
	void removeNamespaceStripsPrefixes() throws Exception {
		assertEquals("<?xml version=\"1.0\"?>\n<abc m=\"123\">\n   <def>123</def>\n</abc>\n",
				new RemoveNamespace().removeNamespace("<x:abc xmlns:x='urn:x' m='123'><x:def>123</x:def></x:abc>", true));
	}

	@Test
	void everyToolKeepsAllTextWellFormed() throws Exception {
		String expected = text(parse(HAND_MADE));
		for (boolean flag : new boolean[] { true, false }) {
			String[] results = { new PrettyPrint().prettyPrint(HAND_MADE, flag),
					new SetNamespace().setNamespace(HAND_MADE, "n", "urn:n", flag),
					new RemoveNamespace().removeNamespace(HAND_MADE, flag) };
			for (String result : results) {
				Document document = parse(result);
				assertEquals(expected, text(document));
				// The q attribute must come back with its quotes, ampersand and angle brackets
				// decoded to the same characters.
				assertEquals("say \"hi\" & <go>", document.getDocumentElement().getAttribute("q"));
				assertTrue(result.contains("<?xml-stylesheet href='s.xsl'?>") && result.contains("<?pi inside?>"), result);
			}
			Document pretty = parse(results[0]);
			assertEquals("urn:p", pretty.getDocumentElement().getNamespaceURI());
			assertEquals("1", pretty.getDocumentElement().getAttributeNS("urn:x", "id"));
			assertEquals(1, pretty.getElementsByTagNameNS("urn:d", "body").getLength());
			// The six elements are root, title, body, p, b and long, so every element, including b
			// inside mixed content, must be in urn:n.
			assertEquals(6, parse(results[1]).getElementsByTagNameNS("urn:n", "*").getLength());
			// The result must have no declarations, and checking for any colon also rules out
			// prefixed elements and attributes.
			assertTrue(!results[2].contains("xmlns") && !results[2].contains(":"), results[2]);
		}
	}

	@Test
	void flagOffKeepsMixedContentAsItIs() throws Exception {
		// With the flag false, the text around inline elements must stay exactly as it was, and
		// the apostrophe must be written as &apos;. The replace accepts the empty element i
		// written either as <i></i> or <i/>.
		assertEquals("<?xml version=\"1.0\"?><?pi a?><p a=\"&apos;\">Hello <b>big</b> world<?pi b?> again &amp; <i/>.</p>",
				new PrettyPrint().prettyPrint("<?pi a?><p a=\"'\">Hello <b>big</b> world<?pi b?> again &amp; <i/>.</p>", false)
						.replace("<i></i>", "<i/>"));
	}

	@Test
	void clashingLocalAttributeNamesAreWrittenOnce() throws Exception {
		String document = "<r xmlns:x='urn:x' x:id='1' id='2' x:k='3'/>";
		// Dropping the x prefix makes x:id and id clash, and the unprefixed id=2 is the one kept.
		// x:k becomes k, since nothing clashes with it.
		assertEquals("<?xml version=\"1.0\"?><r id=\"2\" k=\"3\"></r>", new RemoveNamespace().removeNamespace(document, false));
		assertEquals("<?xml version=\"1.0\"?><n:r xmlns:n=\"urn:n\" id=\"2\" k=\"3\"></n:r>",
				new SetNamespace().setNamespace(document, "n", "urn:n", false));
		// PrettyPrint keeps the prefixes, so no clash arises and all three attributes stay.
		assertEquals("<?xml version=\"1.0\"?><r xmlns:x=\"urn:x\" x:id=\"1\" id=\"2\" x:k=\"3\"></r>", new PrettyPrint().prettyPrint(document, false));
	}

	@Test
	void malformedInputThrowsEachToolsException() {
		// The unclosed b element makes the input malformed for every tool.
		assertThrows(PrettyPrintException.class, () -> new PrettyPrint().prettyPrint("<a><b></a>", true));
		assertThrows(SetNamespaceException.class, () -> new SetNamespace().setNamespace("<a><b></a>", "n", "urn:n", true));
		assertThrows(RemoveNamespaceException.class, () -> new RemoveNamespace().removeNamespace("<a><b></a>", true));
	}
}
