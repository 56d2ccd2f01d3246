package com.bradetec.sts.java.utils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Format helpers shared by every caller; each pattern is built once on first use and reused, one
 * call at a time, and times are rendered in the default time zone and locale.
 */
public class DateTime
{
  //
  // Lazily created static format instances
  private static SimpleDateFormat sISODateFormat_ = null;
  private static SimpleDateFormat sMonthNameFormat_ = null;
  private static SimpleDateFormat sYearFormat_ = null;
  private static SimpleDateFormat sDayFormat_ = null;
  private static SimpleDateFormat sYMDFormat_ = null;
  private static SimpleDateFormat sTimestampFormat_ = null;
  private static SimpleDateFormat sCRISFormat_ = null;
  private static SimpleDateFormat sC2KFormat_ = null;
  //
  // Set static date format constants
  private static final String ISO_DATE_FORMAT = "yyyy'-'MM'-'dd'T'HH:mm:ss.SSS";
  private static final String MONTH_NAME_FORMAT = "MMMM";
  private static final String YEAR_FORMAT = "yyyy";
  private static final String DAY_FORMAT = "dd";
  private static final String YMD_FORMAT = "yyyy'-'MM'-'dd";
  /**
   * 24-hour time like the ISO pattern; 14:30:00.250 on 3 Feb 2024 renders as
   * 20240203;14:30:00:250.
   */
  private static final String TIMESTAMP_FORMAT = "yyyyMMdd';'HH':'mm':'ss':'SSS";
  private static final String CRIS_FORMAT = "yyyyMMdd";

/**
 * Converts the the time, represented as the number of milliseconds
 * since midnight, January 1, 1970, to an ISO format date/time string.
 *
 * @param argTime - Date/Time as Milliseconds since midnight, January 1, 1970
 */
  public static synchronized String asISODateTime(long argTime)
  {
    String returnValue = getISOFormat().format(new Date(argTime));

    return returnValue;
  }

  public static synchronized String asMonthNameFormat(long argTime)
  {
    String returnValue = getMonthNameFormat().format(new Date(argTime));

    return returnValue;
  }

  public static synchronized String asYearFormat(long argTime)
  {
    String returnValue = getYearFormat().format(new Date(argTime));

    return returnValue;
  }

  public static synchronized String asDayFormat(long argTime)
  {
    String returnValue = getDayFormat().format(new Date(argTime));

    return returnValue;
  }

  public static synchronized String asTimestamp(long argTime)
  {
    String returnValue = getTimestampFormat().format(new Date(argTime));

    return returnValue;
  }

  public static synchronized String asXSDDate(Date argDate)
  {
    return getYMDFormat().format(argDate);
  }

  public static synchronized String asCRISFormat(Date argDate)
  {
    return getCRISFormat().format(argDate);
  }

/**
 * Converts an ISO format date/time string to a Date object
 *
 * @param argDateTime - Date/Time String in ISO format
 */
  public static synchronized Date fromISODateTime(String argDateTime)
  {
    Date returnValue = null;
    ParsePosition pos = new ParsePosition(0);

    // Parsing starts at index 0 and returns null rather than throwing when the text does not
    // match; trailing text after a match is ignored.
    returnValue = getISOFormat().parse(argDateTime, pos);

    return returnValue;
  }

  public static synchronized Date fromYMDFormat(String argDate)
  {
    Date returnValue = null;
    ParsePosition pos = new ParsePosition(0);

    // Returns null on a string that does not start with yyyy-MM-dd.
    returnValue = getYMDFormat().parse(argDate, pos);

    return returnValue;
  }

  public static synchronized Date fromCRISFormat(String argDate)
  {
    Date returnValue = null;
    ParsePosition pos = new ParsePosition(0);

    // Expects eight digits such as 20240203; returns null if none can be parsed.
    returnValue = getCRISFormat().parse(argDate, pos);

    return returnValue;
  }

  public static synchronized Date fromC2KLoadFormat(String argDate)
  {
    Date returnValue = null;
    ParsePosition pos = new ParsePosition(0);

    // Same yyyy-MM-dd pattern as the YMD format but held in its own instance.
    returnValue = getC2KLoadFormat().parse(argDate, pos);

    return returnValue;
  }

  /**
   * Each getter checks the static field and creates the format on first call; only the
   * synchronized helpers above call them, so one format of each kind is made and used at a time.
   */
  private static SimpleDateFormat getC2KLoadFormat()
  {
    SimpleDateFormat returnValue = sC2KFormat_;

    if (returnValue == null)
    {
      sC2KFormat_ = new SimpleDateFormat("yyyy'-'MM'-'dd");
      returnValue = sC2KFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getCRISFormat()
  {
    SimpleDateFormat returnValue = sCRISFormat_;

    if (returnValue == null)
    {
      sCRISFormat_ = new SimpleDateFormat(CRIS_FORMAT);
      returnValue = sCRISFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getISOFormat()
  {
    SimpleDateFormat returnValue = sISODateFormat_;

    if (returnValue == null)
    {
      sISODateFormat_ = new SimpleDateFormat(ISO_DATE_FORMAT);
      returnValue = sISODateFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getMonthNameFormat()
  {
    SimpleDateFormat returnValue = sMonthNameFormat_;

    if (returnValue == null)
    {
      sMonthNameFormat_ = new SimpleDateFormat(MONTH_NAME_FORMAT);
      returnValue = sMonthNameFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getYearFormat()
  {
    SimpleDateFormat returnValue = sYearFormat_;

    if (returnValue == null)
    {
      sYearFormat_ = new SimpleDateFormat(YEAR_FORMAT);
      returnValue = sYearFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getDayFormat()
  {
    SimpleDateFormat returnValue = sDayFormat_;

    if (returnValue == null)
    {
      sDayFormat_ = new SimpleDateFormat(DAY_FORMAT);
      returnValue = sDayFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getYMDFormat()
  {
    SimpleDateFormat returnValue = sYMDFormat_;

    if (returnValue == null)
    {
      sYMDFormat_ = new SimpleDateFormat(YMD_FORMAT);
      returnValue = sYMDFormat_;
    }

    return returnValue;
  }

  private static SimpleDateFormat getTimestampFormat()
  {
    SimpleDateFormat returnValue = sTimestampFormat_;

    if (returnValue == null)
    {
      sTimestampFormat_ = new SimpleDateFormat(TIMESTAMP_FORMAT);
      returnValue = sTimestampFormat_;
    }

    return returnValue;
  }


  /**
   * Prints the current time in timestamp form.
   */
  public static void main(String[] args)
  {
    long time = System.currentTimeMillis();

    System.out.println("Timestamp = " + asTimestamp(time));
  }
}
