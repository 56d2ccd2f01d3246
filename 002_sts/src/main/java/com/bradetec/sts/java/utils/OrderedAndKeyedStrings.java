package com.bradetec.sts.java.utils;

import com.bradetec.sts.xmlstream.XMLOutputStream;

import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

/** 
 * A simple collection of strings indexed by int and the string value 
 * could be used perhaps as a key.
 */
public class OrderedAndKeyedStrings
{
  //
  // PRIVATE CONSTANTS
  //
  private static final boolean DEFAULT_ALLOW_DUPLICATES = false;
  /**
   * Fixed seed shared by all instances, so getRandom gives the same sequence on every run.
   */
  private static final long    RANDOM_SEED = 10567;


  //
  // PUBLIC FUNCTION MEMBERS
  //
  public void add(String aValue)
  {
    // For simple string collections, allowing something to be added
    // twice and have it counted twice does not appear to be a 
    // criteria; so, we ignore null and non-unique values.
    
    if (aValue != null)
    {
      // keep a local working string
      if (get(aValue) == null)
      {
        // The vector keeps insertion order and the hashtable gives lookup by value; both hold the
        // same copy, and add ignores null and values already present.
        String value = new String(aValue);
        _orderedValues.add(value);
        _keyedValues.put(value, value);
      }
    }
  }

  public String atIndex(int aIndex)
  {
    String returnValue = null;

    // Throws ArrayIndexOutOfBoundsException outside 0 to size minus one.
    returnValue = (String)_orderedValues.elementAt(aIndex);

    return returnValue;
  }

  public String get(String aKey)
  {
    String returnValue = null;

    if (aKey != null)
    {
      returnValue = (String)_keyedValues.get(aKey);
    }

    return returnValue;
  }

  /**
   * @return A semi-random selection from among those values used to 
   *  construct this OrderedAndKeyedStrings instance.
   */
  public String getRandom()
  {
    // Throws IllegalArgumentException when the collection is empty, since nextInt needs a positive
    // bound.
    int index = randIndex.nextInt(_orderedValues.size());

    return atIndex(index);
  }


  //
  // ACCESSOR/MUTATOR MEMBERS
  //

  public int size()
  {
    return _orderedValues.size();
  }

  /**
   * Optional collection tag, default is no tag at all
   */
  public void setCollectionTag(String aCollectionTagName)
  {
    // Null or empty names are ignored and the previous tag stays.
    if (aCollectionTagName != null && aCollectionTagName.length() > 0)
    {
      _collectionTag = new String(aCollectionTagName);
    }
  }

  /**
   * Tag written around each value by toXML
   */
  public void setValueTag(String aValueTagName)
  {
    if (aValueTagName != null && aValueTagName.length() > 0)
    {
      _valueTag = new String(aValueTagName);
    }
  }

  public void toXML(XMLOutputStream aStream)
    throws Exception
  {
    if (aStream != null)
    {
      // The start and end tags are written only when a collection tag is set, so values appear
      // bare otherwise.
      writeStartTag(aStream);

      for (int i = 0; i < _orderedValues.size(); i++)
      {
        // The value tag has no default and stays null until setValueTag is called.
        aStream.writeTag(null, _valueTag, null, (String)_orderedValues.elementAt(i));
      }

      writeEndTag(aStream);
    }
  }

  // 
  // PRIVATE FUNCTION MEMBERS
  //

  private void writeStartTag(XMLOutputStream aStream)
    throws Exception
  {
    if (_collectionTag != null)
    {
      aStream.startTag(_collectionTag);
    }
  }

  private void writeEndTag(XMLOutputStream aStream)
    throws Exception
  {
    // Must mirror writeStartTag so endTag is only called after a matching startTag.
    if (_collectionTag != null)
    {
      aStream.endTag();
    }
  }

  //
  // PRIVATE DATA MEMBERS
  //
  private boolean _allowDuplicates = DEFAULT_ALLOW_DUPLICATES;
  private Vector _orderedValues = new Vector();
  private Hashtable _keyedValues = new Hashtable();
  private String _collectionTag;
  private String _valueTag;
  private static Random randIndex = new Random(RANDOM_SEED);
}
