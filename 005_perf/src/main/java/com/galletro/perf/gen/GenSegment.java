package com.galletro.perf.gen;

import java.io.OutputStream;

/**
 * This is the interface which all segments of generated content must implement.
 */
public interface GenSegment
{
  // Segment Types
  static final int GENXML = 0;
  /**
   * Segment type codes are distinct small integers tested through isA(), so each implementation
   * answers true for exactly the codes it represents.
   */
  static final int LITERAL = 1;
  static final int VALUE = 2;
  static final int WORDS = 3;
  static final int BLOCK = 4;
  static final int DATE = 5;
  static final int VARIABLE = 6;

  /**
   * A segment definition opens with this tag, followed directly by BEGIN_TOKEN and a token name,
   * as shown in HELP_TEXT.
   */
  static final String BEGIN_TAG = "<?perf";   // marks beginning of segment definition
  static final String END_TAG = "?>";         // marks end of segment definition
  /**
   * The token name runs from this period up to the first END_TOKEN space, so a token cannot
   * contain a space.
   */
  static final String BEGIN_TOKEN = ".";        // delineates start of segment token
  static final String END_TOKEN = " ";          // delineates end of segment token

  static final String VALUE_TOKEN = "value";      // token for generated number
  static final String WORDS_TOKEN = "words";      // token for generated words
  static final String DATE_TOKEN = "date";        // token for generated date
  static final String VAR_TOKEN = "variable";     // token for local variable
  static final String GENFILE_TOKEN = "file";     // token for filename of segment
  static final String BLOCK_START_TOKEN = "begin"; // token marking start of block
  static final String BLOCK_END_TOKEN = "end";     // token marking end of block
  static final String COMMENT_TOKEN = "comment";  // token for human comment

  static final String HELP_TEXT = new String(
    BEGIN_TAG + BEGIN_TOKEN + "TOKEN [params]...\n" +
    " Where TOKEN can be " + BLOCK_START_TOKEN + ", " +
    BLOCK_END_TOKEN +
    ", " + COMMENT_TOKEN + ", " + DATE_TOKEN + ", " + GENFILE_TOKEN +
    ", " + VALUE_TOKEN + ", " + VAR_TOKEN +
    " or " + WORDS_TOKEN +
    " and params are " +
    "defined in com.galletro.perf.gen.GenSegmentBase or one of its subclasses.");

  /** Initializes (parses) segment immediately after construction */
  boolean initialize(
    String segmentText);

  /** Generate text as a string, convenience method */
  String generate(
    long rowNum);        // for segments which depend on current row number

  /**
   * Generate text into an output stream
   * @param rowNum for segments which depend on current row number
   * @param outStream stream into which to write generated text
   * @return number of bytes written to stream
   */
  long generate(
    long rowNum,
    OutputStream outStream);

  /** Indicates whether segment is a particular type */
  boolean isA(
    int segType);
}
