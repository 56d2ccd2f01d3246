/*
 * Keeps an ordered set of uniquely named attributes and prints them, each preceded by a space, so
 * they can follow a tag name. Storage grows in stages: the first attribute sits alone in
 * _attribute, the second moves both into the _attributes vector, and from the fifth on a
 * name-keyed HashMap is kept alongside the vector so lookups stop scanning. size, getAttribute and
 * print each check which stage is active, and addAttribute is the only method that moves between
 * stages.
 */
package com.bradetec.sts.xmlstream;

import java.util.HashMap;
import java.util.Vector;

public class XMLAttributes implements OutputXML{

  /**
   * At most one of _attribute and _attributes is non-null, and both null means empty;
   * _keyedAttributes, once built, holds the same objects as _attributes.
   */
  XMLAttribute _attribute;
  Vector _attributes;
  HashMap _keyedAttributes;

  private static final String ATTRIBUTE_SPACER = MarkUpLanguageTag.MARKUP_VALUE_SEPARATOR;

  private static final int NO_ATTRIBUTES = 0;
  private static final int ONE_ATTRIBUTE = 1;

  private static final int ADD_INDEX_CARDINALITY = 5;

  public void addAttribute(String aName,String aValue)
      throws XMLInvalidAttributeNameException,XMLInvalidAttributeValueException,XMLDuplicateAttributeException{

    // A null name returns without adding anything or throwing.
    if(aName != null){

      XMLAttribute value = getAttribute(aName);

  //
  //  Name already exists, not going to create a new attibute
  //

      if(value!=null){

        XMLDuplicateAttributeException duplicateException = new XMLDuplicateAttributeException(aName);

        throw(duplicateException);
      }

      // The constructor can throw XMLInvalidAttributeNameException here, leaving the collection
      // unchanged.
      value = new XMLAttribute(aName,aValue);

      if(isEmpty()){

        _attribute = value;
      }
      else{
        if(size() == ONE_ATTRIBUTE){

          _attributes = new Vector();
          _attributes.add(_attribute);
          _attributes.add(value);

          // Clearing _attribute matters because size and getAttribute test it first and would
          // otherwise still report a single attribute.
          _attribute = null;
        }
        else{

          _attributes.add(value);

  //
  //  Add to the hashmap if it exists
  //

          if(_keyedAttributes != null){

            _keyedAttributes.put(aName,value);
          }
          else{

  //
  //  There are enought to flag for the map
  //

            if(size() >= ADD_INDEX_CARDINALITY){

              _keyedAttributes = new HashMap();

              for(int i=0;i<_attributes.size();i++){

                XMLAttribute currentElement = (XMLAttribute)_attributes.elementAt(i);

                _keyedAttributes.put(currentElement.getName(),currentElement);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Adds aName, or if it is already present replaces that attribute's value in place, keeping its
   * position in print order; invalid-name exceptions still propagate.
   */
  public void setAttribute(String aName,String aValue)
    throws XMLInvalidAttributeNameException,XMLInvalidAttributeValueException{

    try{

      addAttribute(aName,aValue);

    }catch(XMLDuplicateAttributeException e){

      XMLAttribute currentAttr = getAttribute(aName);

      currentAttr.setValue(aValue);

    }
  }

  /**
   * Attributes print in insertion order, each with its own leading space.
   */
  public void print(XMLOutputStream aStream){

    if(_attributes != null){

      for(int currentAttribute=0;currentAttribute < _attributes.size();currentAttribute++){

        aStream.add(ATTRIBUTE_SPACER);

        XMLAttribute currentAttr = (XMLAttribute)(_attributes.get(currentAttribute));

        currentAttr.print(aStream);
      }
    }
    else{

      if(_attribute != null){

        aStream.add(ATTRIBUTE_SPACER);

        _attribute.print(aStream);
      }
    }
  }

  protected int size(){

    int returnValue = NO_ATTRIBUTES;

    if(isEmpty() == false){

      if(_attribute != null){

        returnValue = ONE_ATTRIBUTE;
      }
      else{

        returnValue = _attributes.size();
      }
    }

    return(returnValue);
  }

/**
 * Looks up an attribute by its name
 **/
  private XMLAttribute getAttribute(String aName){

    XMLAttribute returnValue = null;

    if(isEmpty() == false){

      if(_keyedAttributes != null){

        // Once the map exists it alone answers lookups.
        returnValue = (XMLAttribute)_keyedAttributes.get(aName);
      }
      else{

        if(_attribute != null){

          // Names match only when compareTo returns 0, that is on an exact, case-sensitive match.
          if((_attribute.getName()).compareTo(aName)==0){

            returnValue = _attribute;
          }
        }
        else{

          int numberOfAttributes = _attributes.size();

          XMLAttribute currentAttribute = null;

          for(int currentElement=0;returnValue == null && currentElement < numberOfAttributes;currentElement++){

            currentAttribute = (XMLAttribute)_attributes.elementAt(currentElement);

            if(currentAttribute.getName().compareTo(aName)==0){

              returnValue = currentAttribute;
            }
          }
        }
      }
    }

    return(returnValue);
  }

  private XMLAttribute getAttribute(int aIndex){

    XMLAttribute returnValue = null;

    return(returnValue);
  }

  private boolean isEmpty(){

    boolean returnValue = false;

    if(_attribute == null && _attributes == null){

      returnValue = true;
    }

    return(returnValue);
  }
}
