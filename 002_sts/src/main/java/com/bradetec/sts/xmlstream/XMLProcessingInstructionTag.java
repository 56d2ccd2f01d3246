/*
 * Holds a processing instruction's name and attributes; print passes both to the stream's addPI,
 * and the static delimiters open and close an instruction there.
 */
package com.bradetec.sts.xmlstream;

public class XMLProcessingInstructionTag extends XMLTag
{
	protected static String XML_PROCESSING_INSTRUCTION; 
	protected static String XML_PROCESSING_INSTRUCTION_START;
	protected static String XML_PROCESSING_INSTRUCTION_END;
	
	static {
		XML_PROCESSING_INSTRUCTION = "?";
		// Gives "<?" to start and "?>" to end; closeStartTag writes the end after any attributes.
		XML_PROCESSING_INSTRUCTION_START = "<" + XML_PROCESSING_INSTRUCTION;
		XML_PROCESSING_INSTRUCTION_END = XML_PROCESSING_INSTRUCTION + ">";
	}

	public XMLProcessingInstructionTag(String aTagName)
	{
		super(aTagName);
	}
	
	public void print(XMLOutputStream aStream)
	{
		try
		{
			aStream.addPI(_name, _attributes);
		}
		catch (Exception e)
		{
			
		}
	}
	
	protected boolean isEmptyTag()
	{
		return (false);
	}
}
