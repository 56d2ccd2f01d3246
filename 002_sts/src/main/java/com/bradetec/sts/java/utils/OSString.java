/*
 * Static helpers that scan strings with indexOf, moving a start index forward after each hit, to
 * rewrite, count or detect substrings, plus null-or-empty tests whose results are exact opposites.
 */
package com.bradetec.sts.java.utils;

public class OSString
{
  //------------------------------------------------------------------------
  // Public Constants
  //------------------------------------------------------------------------
  public static final int NO_MATCH = -1;

  public static final int EMPTY_STRING = 0;

  public static final int MINIMUM_LENGTH = 1;

  //------------------------------------------------------------------------
  // Public Member Functions
  //------------------------------------------------------------------------
  public static String findAndReplace(String string, String find, String replaceWith)
  {
    StringBuffer returnValue = new StringBuffer();

    if (string != null && string.length() > EMPTY_STRING)
    {
      int currentIndex = 0;
      int previousIndex = 0;

      // When string is non-empty, find and replaceWith must not be null, since their lengths are
      // read here.
      int findLength = find.length();
      int replaceWithLength = replaceWith.length();
      boolean found = true;

      while (found)
      {
        // An empty find matches nothing.
        currentIndex = findLength > EMPTY_STRING ? string.indexOf(find, previousIndex) : NO_MATCH;
        if (currentIndex < 0)
        {
          // find no more match
          returnValue.append(string.substring(previousIndex));
          found = false;
        }
        else
        {
          // index located, replace it and search on after the match
          returnValue.append(string.substring(previousIndex, currentIndex));
          returnValue.append(replaceWith);
          // Searching resumes after the match, so replaced text is never scanned again: "a.b.c"
          // with "." replaced by "-" gives "a-b-c", and "aa" with "a" replaced by "aa" gives
          // "aaaa".
          previousIndex = currentIndex + findLength;
        }
      }
    }

    // Null or empty input is returned as it is; a result emptied by the replacement is returned.
    if (string == null || string.length() == EMPTY_STRING)
    {
      return string;
    }

    return returnValue.toString();
  }

  public static int numberOfInstancesOf(String argString, String argFind)
  {
    int returnValue = 0;
    boolean found = true;

    int currentIndex = 0;
    int totalFound = 0;

    while (found)
    {
      // Both arguments must be non-null.
      currentIndex = argString.indexOf(argFind, currentIndex);
      if (currentIndex < 0)
      {
        // find no more match
        found = false;
      }
      else
      {
        totalFound++;
        // Moving on by one character rather than by the match length counts overlapping matches:
        // "aaa" holds "aa" twice, at 0 and 1.
        currentIndex++;
      }
    }

    returnValue = totalFound;

    return returnValue;
  }

  public static boolean isValid(String argString)
  {
    boolean returnValue = false;

    // isValid and isEmpty return opposite results for every input, null included.
    if (argString != null && argString.length() >= MINIMUM_LENGTH)
    {
      returnValue = true;
    }

    return returnValue;
  }

  public static boolean isEmpty(String argString)
  {
    boolean returnValue = false;

    if (argString == null || argString.length() == EMPTY_STRING)
    {
      returnValue = true;
    }

    return returnValue;
  }

  public static boolean containsString(String argOriginalString, String[] argContainedString)
  {
    boolean returnValue = false;

    // The loop stops at the first hit. An empty array gives false, and an empty string in the
    // array matches any original, since indexOf returns 0 for it.
    for (int currentIndex = 0; !returnValue && currentIndex < argContainedString.length; currentIndex++)
    {
      if (argOriginalString.indexOf(argContainedString[currentIndex]) > NO_MATCH)
      {
        returnValue = true;
      }
    }

    return returnValue;
  }

}
