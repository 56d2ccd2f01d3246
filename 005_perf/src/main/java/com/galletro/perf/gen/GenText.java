package com.galletro.perf.gen;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This segment provides plain text output.
 */
public class GenText implements GenSegment
{
  /** Content stored as bytes */
  byte[] text_ = "<FillerText>Sample generated text inserted to take up space.</FillerText>".getBytes();

  public GenText()
  {
  }

  public boolean initialize(
    String inputText)
  {
    // Empty input leaves an empty byte array and reports failure, yet the segment remains usable
    // and generates nothing.
    text_ = inputText.getBytes();

    if (text_.length == 0)
    {
      return false;
    }

    return true;
  }

  public String generate(
    long inputRow)
  {
    return (new String(text_));
  }

  public long generate(
    long inputRow,
    OutputStream outStream)
  {
    try
    {
      outStream.write(text_);
    }
    catch (IOException e)
    {
      // A write failure is printed and counts no bytes as written.
      e.printStackTrace();
      return 0;
    }

    return text_.length;
  }

  /** Indicates whether segment is a particular type */
  public boolean isA(
    int type)
  {
    if (LITERAL == type)
    {
      return true;
    }

    return false;
  }
}
