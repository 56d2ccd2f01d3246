/*
 * Contract for objects that can report whether they are valid.
 */
package com.bradetec.sts.xmlstream;

public interface XMLComponent{

  public boolean isValid();
}
