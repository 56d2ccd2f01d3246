/*
 * Collects an initial tag and processing-instruction tags, then prints them to an XMLOutputStream:
 * the initial tag first, then the instructions in the order add received them. The instruction
 * list is created only on the first add.
 */
package com.bradetec.sts.xmlstream;

import java.util.Vector;

public class	XMLProcessingInstructions																	
	implements OutputXML
{
	XMLTag		_initialInstruction = new XMLDocumentHeaderTag();	
	/**
	 * Stays null until the first add, and print treats null as no instructions.
	 */
	Vector		_instructions;																	
	
	public XMLProcessingInstructions() throws XMLInvalidAttributeNameException, XMLInvalidAttributeValueException, XMLDuplicateAttributeException
	{																		
	}

	public void add(String aName)
	{
        Vector instructions = getInstructions();
		XMLProcessingInstructionTag newTag = new XMLProcessingInstructionTag(aName);
		instructions.add(newTag);
	}
															
	public void print(XMLOutputStream aStream)
	{	
		if (_initialInstruction != null)
		{																					
			_initialInstruction.print(aStream);
		}
		
		if (_instructions != null)
		{	
			for (int i=0; i<_instructions.size(); i++)
			{									
				// Every element was added as an XMLProcessingInstructionTag by add, so this cast
				// to XMLTag holds.
				XMLTag currentTag = (XMLTag)_instructions.elementAt(i);
				currentTag.print(aStream);
			}
		}
	}

	private Vector getInstructions()
	{
		if (_instructions == null)
		{
			_instructions = new Vector();
		}
		return _instructions;
		
	}
	
}
