/*
 * Builds one XML stream with nested tags and prints its text. It then pastes that text as raw XML
 * data inside a tag of a second stream and prints the result.
 */
package com.bradetec.sts.xmlstream.test;

import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;

public class AddXMLTest 
{
	public	static void		main(String[] argv)
	{
		try
		{
			XMLOutputStream			theStream = XMLOutputStreamFactory.create();

            theStream.startDocument();
				theStream.startTag("abc");
				theStream.startTag("def");
				// The abc and def tags get no endTag calls here; endDocument is called straight
				// after them.
				theStream.endDocument();
				
				System.out.println(theStream.toString());			
	
			XMLOutputStream			theStream1 = XMLOutputStreamFactory.create();
			theStream1.startDocument();
				theStream1.startTag("aaa");
					theStream1.startTag("bbb");
						theStream1.startTag("StartTag");
							// The whole first document, taken from toString, goes inside StartTag
							// as XML data.
							theStream1.addXMLData(theStream.toString());
						theStream1.endTag();
			theStream1.endDocument();
			
			System.out.println(theStream1.toString());
		}
		catch(Exception anyEx)
		{
			anyEx.printStackTrace();
		}        
}
}
