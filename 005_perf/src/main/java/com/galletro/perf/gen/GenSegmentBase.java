package com.galletro.perf.gen;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Base of the generated segments. The params of a segment are the text after its token, written as
 * name=value pairs separated by spaces; a value holding spaces is put in double quotes
 * (format="yyyy-MM-dd HH:mm"). Each subclass defines the names it reads.
 */
public abstract class GenSegmentBase implements GenSegment
{
	/**
	 * Group 1 is the name. Group 3 is a quoted value without its quotes, otherwise group 2 runs up
	 * to the next whitespace. A quoted value cannot hold a double quote.
	 */
	private static final Pattern PARAM_PATTERN = Pattern.compile("(\\w+)=(\"([^\"]*)\"|\\S*)");

	/** Where parse problems are reported */
	protected PrintStream log_;
	/** Variables shared by every segment of one template */
	protected Properties vars_;
	/** The params of this segment */
	protected Properties params_ = new Properties();

	/** Segment type answered by isA() */
	private int type_;

	protected GenSegmentBase(int argType, PrintStream argLog, Properties argVars)
	{
		type_ = argType;
		log_ = argLog;
		vars_ = argVars;
	}

	/** Reads the name=value params, then lets the subclass take them up in init() */
	public boolean initialize(
		String argSegmentText)
	{
		boolean returnValue = false;
		try
		{
			Matcher matcher = PARAM_PATTERN.matcher(argSegmentText);
			StringBuffer rest = new StringBuffer();
			while (matcher.find())
			{
				// A name given twice keeps its last value.
				params_.setProperty(matcher.group(1), matcher.group(3) != null ? matcher.group(3) : matcher.group(2));
				// Each matched pair is cut out of rest, so whatever is left is text that is not a
				// name=value pair.
				matcher.appendReplacement(rest, "");
			}
			matcher.appendTail(rest);
			if (rest.toString().trim().length() > 0)
			{
				throw new IllegalArgumentException("not a name=value param: " + rest.toString().trim());
			}
			init();
			returnValue = true;
		}
		catch (Exception e)
		{
			// Every failure, init included, is only logged. The false result is what the caller
			// acts on.
			log_.println(e.getMessage() != null ? e.getMessage() : e.toString());
		}
		return returnValue;
	}

	/** Takes up the params once they are read */
	protected abstract void init() throws Exception;

	/** The value of a param, or argDefault when the segment does not give it */
	protected String getParam(String argName, String argDefault)
	{
		return params_.getProperty(argName, argDefault);
	}

	public long generate(
		long argRowNum,
		OutputStream argOutStream)
	{
		// Encoded with the platform default charset. The count returned is bytes, not characters,
		// and is 0 if the write fails.
		byte[] bytes = generate(argRowNum).getBytes();
		long returnValue = 0;
		try
		{
			argOutStream.write(bytes);
			returnValue = bytes.length;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return returnValue;
	}

	public boolean isA(
		int argType)
	{
		return type_ == argType;
	}
}
