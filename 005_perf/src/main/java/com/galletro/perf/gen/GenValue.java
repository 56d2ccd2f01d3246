package com.galletro.perf.gen;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.Properties;
import java.util.Random;

/**
 * Generates a number between min and max (inclusive).
 * Params: min (default 0), max (default 9999), order serial|random|zipf (default serial) and
 * format (a java.text.DecimalFormat pattern such as 000000; default plain digits).
 * serial gives min + rowNum, wrapping after max; random and zipf draw from a sequence with a fixed
 * seed, so a run repeats, and zipf gives the values near min most often.
 */
public class GenValue extends GenSegmentBase
{
	static final String MIN_PARAM = "min";
	static final String MAX_PARAM = "max";
	static final String ORDER_PARAM = "order";
	static final String FORMAT_PARAM = "format";
	static final String SERIAL_ORDER = "serial";
	static final String RANDOM_ORDER = "random";
	static final String ZIPF_ORDER = "zipf";

	private long min_;
	private long range_;
	private String order_;
	private DecimalFormat format_ = null;
	private Random random_ = null;
	private ZipfCreator zipf_ = null;

	public GenValue(PrintStream argLog, Properties argVars)
	{
		super(VALUE, argLog, argVars);
	}

	protected void init() throws Exception
	{
		min_ = Long.parseLong(getParam(MIN_PARAM, "0"));
		// Inclusive range: min 0 and max 9999 give 10000 values.
		range_ = Long.parseLong(getParam(MAX_PARAM, "9999")) - min_ + 1;
		order_ = getParam(ORDER_PARAM, SERIAL_ORDER);
		if (range_ < 1)
		{
			throw new IllegalArgumentException("max is below min");
		}
		if (RANDOM_ORDER.equals(order_))
		{
			// Every random segment starts from the same seed, so segments with equal min and max
			// produce equal sequences.
			random_ = new Random(ZipfCreator.RANDOM_SEED);
		}
		else if (ZIPF_ORDER.equals(order_))
		{
			// The range is narrowed to int for ZipfCreator.
			zipf_ = new ZipfCreator((int)range_);
		}
		else if (!SERIAL_ORDER.equals(order_))
		{
			throw new IllegalArgumentException("order must be serial, random or zipf: " + order_);
		}
		if (params_.getProperty(FORMAT_PARAM) != null)
		{
			format_ = new DecimalFormat(params_.getProperty(FORMAT_PARAM));
		}
	}

	public String generate(
		long argRowNum)
	{
		long value;
		if (random_ != null)
		{
			value = min_ + random_.nextLong(range_);
		}
		else if (zipf_ != null)
		{
			// The zipf draw is reduced modulo range before min is added.
			value = min_ + zipf_.nextInt() % range_;
		}
		else
		{
			// Wraps after max: min 10 and max 12 give 10, 11, 12, 10 for rows 0 to 3.
			value = min_ + argRowNum % range_;
		}
		String returnValue = format_ != null ? format_.format(value) : Long.toString(value);
		return returnValue;
	}
}
