/*
 * Abstract base for tags that print themselves to an XMLOutputStream, sharing the bracket and
 * space tokens used to build markup.
 */
package com.bradetec.sts.xmlstream;

public abstract class MarkUpLanguageTag implements OutputXML{

	static final String MARKUP_START_TAG = "<";
	static final String MARKUP_END_TAG = ">";
	static final String MARKUP_START_END_TAG = "</";
	static final String MARKUP_VALUE_SEPARATOR = " ";

	public MarkUpLanguageTag(){

	}

	public abstract void print( XMLOutputStream aStream );

}
