package com.galletro.perf.harness;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Properties;

/** Generates constant message content */
class ConstantMsgGenerator extends MsgGenerator {

	public void setup() {
		// The type codes are 1 bytes, 2 text, 6 xml, 3 object and 4 map. Any other code fails at
		// setup.
		if (msgType == BYTES_MSG_TYPE) {
			setConstBytes(msgSize);
		} else if (msgType == TEXT_MSG_TYPE) {
			setConstText(msgSize);
		} else if (msgType == XML_MSG_TYPE) {
			setConstXml(msgSize);
		} else if (msgType == OBJECT_MSG_TYPE) {
			setConstObject(msgSize, numObjects);
		} else if (msgType == MAP_MSG_TYPE) {
			setConstMap(msgSize);
		} else {
			throw new RuntimeException(
					"Message type "
							+ msgType
							+ " not supported by ConstantMsgGenerator class; try 'bytes', 'text', 'xml' or 'object'.");
		}
	}

	/** Main generator method-- just return the constant array */
	public byte[] generateBytes(int destnum, int iter) {
		// The same array is returned on every call. A caller that changes it changes every later
		// message.
		return bytesContent;
	}

	public String generateText(int destnum, int iter) {
		return stringContent;
	}

	public Serializable generateObject(int destnum, int iter) {
		return objectContent;
	}

	public Properties generateMap(int destindx, int iter) {
		return mapContent;

	}

	private byte[] bytesContent;

	/** Fill the object-internal 'byte' array with a known value. */
	protected void setConstBytes(int msgSize) {
		bytesContent = new byte[msgSize];
		// i is always below msgSize, so each byte is i & 0xFF. The content cycles every 256 bytes,
		// e.g. index 257 holds 1.
		for (int i = 0; i < msgSize; i++)
			bytesContent[i] = (byte) (i % msgSize & 0xFF);
	}

	// -------------------

	/** Supports genString */
	protected static final char[] ALPHABET = { 'a', 'b', 'c', 'd', 'e', 'f',
			'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's',
			't', 'u', 'v', 'w', 'x', 'y', 'z' };

	protected String genString(StringBuffer buf, int size) {
		buf.setLength(0);
		for (int i = 0; i < size; i++) {
			// The alphabet repeats, e.g. size 28 gives "a" to "z" then "ab".
			buf.append(ALPHABET[i % ALPHABET.length]);
		}
		return buf.toString();
	}

	/** Create a string from the alphabet, of the given length */
	protected void setConstText(int msgSize) {
		stringContent = genString(new StringBuffer(msgSize), msgSize);
	}

	/**
	 * Create a string containing an XML doc of the given size. 'stringContent'
	 * member will provide the document text to be used in all calls to
	 * generateText()
	 */
	protected void setConstXml(int msgSize) {
		StringBuffer buf = new StringBuffer(msgSize + 100);
		// Each item text has msgSize/(10+msgSize/1024) chars, e.g. 2048 gives 2048/12 = 170.
		String text = genString(new StringBuffer(), msgSize
				/ (10 + msgSize / 1024));
		int elemNum = 0;
		buf.append(
				"<?xml version=\"1.0\"?>\n<MsgText size=\"").append(msgSize)
				.append("\">");
		// The 11 reserved chars are the closing "\n</MsgText>". The last item may push the total
		// past msgSize.
		while (buf.length() < (msgSize - 11)) {
			buf.append("\n\t<Item id=\"").append(elemNum++).append("\">")
					.append(text).append("</Item>");
		}
		buf.append("\n</MsgText>");
		stringContent = buf.toString();
	}

	private String stringContent;

	/**
	 * Create array of numObjects Java String objects with enough content to
	 * achieve the given msgSize
	 */
	protected void setConstObject(int msgSize, int numObjects) {
		if (numObjects < 1)
			throw new RuntimeException(
					"ConstantMsgGenerator: If msgType = 'object', numObjects must be at least 1");

		// The remainder is dropped, e.g. 1000 over 3 objects gives three 333-char strings, 999 in
		// total.
		String text = genString(new StringBuffer(msgSize), msgSize / numObjects);
		String[] obj = new String[numObjects];
		for (int i = 0; i < numObjects; i++)
			obj[i] = new String(text);
		objectContent = obj;
	}

	private Serializable objectContent;

	/**
	 * Create Properties content consisting of a sqrt(msgSize) number of
	 * generated property values to provide msgSize total content
	 */
	protected void setConstMap(int msgSize) {
		mapContent = new Properties();
		DecimalFormat fmt = new DecimalFormat("00000000"); // 8 digits
		// msgSize 0 gives zero properties.
		int numProps = (int) Math.round(Math.sqrt(msgSize));
		// Example: 1024 gives 32 props of 32 - 15 = 17 chars. 100 gives 10 props of empty values,
		// since 10 - 15 is below zero.
		int valSize = Math.max(0, msgSize / Math.max(1, numProps) - (MAP_PROP_PREFIX.length() + 10));
		for (int i = 0; i < numProps; i++) {
			String propname = MAP_PROP_PREFIX + fmt.format(i);
			String propval = genString(new StringBuffer(valSize), valSize);
			mapContent.setProperty(propname, propval);
		}
	}

	private Properties mapContent;

	private static final String MAP_PROP_PREFIX = "USER_";
}
