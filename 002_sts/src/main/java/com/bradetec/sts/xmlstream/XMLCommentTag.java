/*
 * Tag that hands its held text to the stream's addComment when printed, discarding any exception
 * that call throws.
 */
package com.bradetec.sts.xmlstream;

/**
 * _value is never assigned, so print writes nothing.
 */
public class XMLCommentTag extends MarkUpLanguageTag{

	String _value;

	static final String XML_COMMENT_START = "<!--";
	static final String XML_COMMENT_END = "-->";

	public XMLCommentTag(){

		super();
	}

	public void print( XMLOutputStream aStream ){

		if( _value != null ){

			try{

				aStream.addComment( _value );

			}catch( Exception e ){

			}
		}

	}

}
