/*
 * Unchecked base of this package's errors, extending RuntimeException.
 */
package com.bradetec.sts.xmlstream;

public class XMLException extends RuntimeException{

  public XMLException(){

    super();
  }

}
