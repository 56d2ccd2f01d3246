package com.bradetec.sts.xmlstream;

/**
 * Checked exception raised when an object cannot be written as XML.
 */
public class XMLOutputStreamException extends Exception 
{
	public XMLOutputStreamException()
			{
              super();
			}

      /**
	      *  Construct the exception with the specified detail message.
	      * @param  message  The detailed message pertaining to this exception.
	      */
	public XMLOutputStreamException(String message) 
			{
              super(message);
			}

      /**
	      *  Construct the exception with the specified detail message and
	      *  nested root cause exception.
	      * @param  message      The message for this exception.
	      * @param  nexception    The nested exception.
	      */
	public XMLOutputStreamException(String message, Throwable nexception) 
			{
			super(message, nexception);
			}

      /**
	      *  Construct the exception with a nested root cause exception.
	      * @param  rootCause The nested exception.
	      */
	public XMLOutputStreamException(Throwable rootCause) 
			{
			super(rootCause);
			}
}
