package com.bradetec.sts.prettyPrint;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import com.bradetec.sts.prettyPrint.removeNamespace.RemoveNamespace;
import com.bradetec.sts.prettyPrint.setNamespace.SetNamespace;

class NamespaceToolsTest {
	private static final String PLAIN = "<abc m='123'><def>123</def></abc>";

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
}
