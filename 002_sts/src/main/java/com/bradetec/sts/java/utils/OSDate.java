/*
 * Holds one point in time as epoch milliseconds, starting at the creation time, reset by now or
 * setDate, and compared with after.
 */
package com.bradetec.sts.java.utils;

import java.util.Date;

public class OSDate
{
  private long _date = 0;

  public OSDate()
  {
    _date = (new Date()).getTime();
  }

  public void now()
  {
    _date = (new Date()).getTime();
  }

  public Date getDate()
  {
    // A new Date is built on each call, so changing the returned object leaves the stored time
    // untouched.
    return new Date(_date);
  }

  public void setDate(Date aDate)
  {
    _date = aDate.getTime();
  }

  public void print()
  {
    System.out.println("Date = " + _date);
  }

  public boolean after(Date aCompare)
  {
    // The test is strictly later, so equal times give false.
    if (_date > aCompare.getTime())
    {
      return true;
    }

    return false;
  }

  public boolean after(OSDate aCompare)
  {
    if (_date > aCompare._date)
    {
      return true;
    }

    return false;
  }

  public static void main(String[] args)
  {
    OSDate testDate = new OSDate();

    testDate.print();
  }
}
