package com.galletro.perf.gen;

import java.io.PrintStream;
import java.util.Properties;

/**
 * Generates the value of the variable given by the param name (set with GenFile.setVariables, or
 * one of the properties the GenFile was made with); an unset variable gives no text.
 */
public class GenVariable extends GenSegmentBase
{
	static final String NAME_PARAM = "name";

	private String name_;

	public GenVariable(PrintStream argLog, Properties argVars)
	{
		super(VARIABLE, argLog, argVars);
	}

	/**
	 * Without a name there is nothing to look up, so parsing fails here rather than every row
	 * giving empty text.
	 */
	protected void init() throws Exception
	{
		name_ = getParam(NAME_PARAM, null);
		if (name_ == null)
		{
			throw new IllegalArgumentException("variable needs a name");
		}
	}

	public String generate(
		long argRowNum)
	{
		// An unset variable gives the empty string, never null; the row number plays no part.
		String returnValue = vars_.getProperty(name_, "");
		return returnValue;
	}
}
