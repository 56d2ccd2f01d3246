package com.bradetec.sts.java.utils;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * This is a simple container for utility function that manipulate Strings.
 * 
 * Someone could write a nice wrapper that would make a String object look
 * like a container of Digested info parts separated by various configurable 
 * delimiters, but for our purpose we added a few shortcuts for getting a 
 * collection interface as well.
 */
public class StringUtils
{
  //---------------------------------------------
  // STATIC SECTION
  //---------------------------------------------
  
  // public constants
  public static final int ZERO_LENGTH_STRING = 0;

  //
  // public functions
  //
  public static boolean containsInfo(String aValue)
  {
    // True only for non-null text with at least one character.
    boolean returnValue = false;

    if (aValue != null && aValue.length() > ZERO_LENGTH_STRING)
    {
      returnValue = true;
    }
    
    return returnValue;
  }

  public static boolean assertObject(Object aObject)
  {
    boolean returnValue = false;
    
    if (aObject != null)
    {
      returnValue = true;
    }
    
    return returnValue;
  }

  public static ArrayList get(String argValues, String argSeparator)
  {
    ArrayList returnValue = new ArrayList();

    if (containsInfo(argValues))
    {
      // Each character of argSeparator is a separator by itself, and empty tokens are dropped:
      // "a,,b" with "," gives a and b.
      StringTokenizer tokenString = new StringTokenizer(argValues, argSeparator);
      
      while (tokenString.hasMoreTokens())
      {
      	returnValue.add(tokenString.nextToken());
      }
    }
    else
    {
      // Null or empty input gives an empty list rather than null.
      return returnValue;      
    }
    
    return returnValue;
  }
}
