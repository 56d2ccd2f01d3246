package com.galletro.perf.gen;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

/**
 * Generates the date start + rowNum * increment.
 * Params: start (written in format; default the time the template is parsed), increment (seconds,
 * default 0) and format (a java.text.SimpleDateFormat pattern, default yyyy-MM-dd'T'HH:mm:ss).
 * Dates are read and written in UTC.
 */
public class GenDate extends GenSegmentBase
{
	static final String START_PARAM = "start";
	static final String INCREMENT_PARAM = "increment";
	static final String FORMAT_PARAM = "format";

	private long start_;
	private long increment_;
	private SimpleDateFormat format_;

	public GenDate(PrintStream argLog, Properties argVars)
	{
		super(DATE, argLog, argVars);
	}

	protected void init() throws Exception
	{
		// The same UTC format is used to parse start, so start must be written in the format
		// pattern.
		format_ = new SimpleDateFormat(getParam(FORMAT_PARAM, "yyyy-MM-dd'T'HH:mm:ss"));
		format_.setTimeZone(TimeZone.getTimeZone("UTC"));
		// Without start, each date segment takes the time its own init runs.
		start_ = params_.getProperty(START_PARAM) != null ? format_.parse(params_.getProperty(START_PARAM)).getTime() : System.currentTimeMillis();
		// Seconds to milliseconds: increment 60 puts row 3 three minutes after start.
		increment_ = Long.parseLong(getParam(INCREMENT_PARAM, "0")) * 1000L;
	}

	public String generate(
		long argRowNum)
	{
		String returnValue = format_.format(new Date(start_ + argRowNum * increment_));
		return returnValue;
	}
}
