package com.galletro.perf.gen;

import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

/**
 * The segments between begin and end, generated count times (param count, default 1). Repetition i
 * of row rowNum generates its segments as row rowNum * count + i, so serial values and dates go on
 * counting through the repetitions.
 */
public class GenBlock extends GenSegmentBase
{
	static final String COUNT_PARAM = "count";

	/** The segments of the block, in order */
	protected ArrayList segments_ = new ArrayList();
	private long count_ = 1;

	public GenBlock(PrintStream argLog, Properties argVars)
	{
		super(BLOCK, argLog, argVars);
	}

	protected GenBlock(int argType, PrintStream argLog, Properties argVars)
	{
		super(argType, argLog, argVars);
	}

	protected void init() throws Exception
	{
		// A count of 0 or less generates nothing. A count that is not a number fails init, and
		// initialize then returns false.
		count_ = Long.parseLong(getParam(COUNT_PARAM, "1"));
	}

	/** Appends a segment to the block */
	public void add(GenSegment argSegment)
	{
		segments_.add(argSegment);
	}

	public String generate(
		long argRowNum)
	{
		StringBuffer text = new StringBuffer();
		for (long i = 0; i < count_; i++)
		{
			for (Iterator it = segments_.iterator(); it.hasNext();)
			{
				// With count 2, row 3 generates its segments as rows 6 and 7.
				text.append(((GenSegment)it.next()).generate(argRowNum * count_ + i));
			}
		}
		String returnValue = text.toString();
		return returnValue;
	}

	public long generate(
		long argRowNum,
		OutputStream argOutStream)
	{
		long returnValue = 0;
		for (long i = 0; i < count_; i++)
		{
			for (Iterator it = segments_.iterator(); it.hasNext();)
			{
				// The sum of the bytes written by every segment across every repetition.
				returnValue += ((GenSegment)it.next()).generate(argRowNum * count_ + i, argOutStream);
			}
		}
		return returnValue;
	}
}
