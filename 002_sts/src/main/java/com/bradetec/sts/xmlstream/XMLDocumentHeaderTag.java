/*
 * Processing-instruction tag named xml whose constructor adds a version attribute of 1.0. The
 * static name and version fields are set at class initialization, before either constructor reads
 * them.
 */
package com.bradetec.sts.xmlstream;

public class XMLDocumentHeaderTag extends XMLProcessingInstructionTag{

	public XMLDocumentHeaderTag()
		throws XMLInvalidAttributeNameException, XMLInvalidAttributeValueException,
			XMLDuplicateAttributeException {

		super( TAG_NAME );

		addAttribute( VERSION_TAG, VERSION_NUMBER );
	}

	public XMLDocumentHeaderTag( XMLAttributes attributes )
		throws XMLInvalidAttributeNameException, XMLInvalidAttributeValueException,
			XMLDuplicateAttributeException {

		this();
	}

  protected boolean isEmptyTag(){

    return(false);
  }

	protected static String VERSION_NUMBER = "1.0";
	protected static String VERSION_TAG = "version";

  protected static String TAG_NAME = "xml";
}
