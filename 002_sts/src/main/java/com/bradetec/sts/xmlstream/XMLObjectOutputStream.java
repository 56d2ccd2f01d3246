/*
 * Empty interface with no methods or constants.
 */
package com.bradetec.sts.xmlstream;

public interface XMLObjectOutputStream
{

}
