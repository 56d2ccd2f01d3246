/*
 * Declares the XMLWriter class, which has no fields or methods.
 */
package com.bradetec.sts.xmlstream.xmlWriter;

public class XMLWriter
{
}
