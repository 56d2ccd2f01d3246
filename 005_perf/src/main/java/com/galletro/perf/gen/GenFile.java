package com.galletro.perf.gen;

import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Properties;

/**
 * A template: literal text with <?perf.TOKEN params ?> segments (see GenSegment.HELP_TEXT), parsed
 * from a file or a String and generated once per row (context). As the file token it includes another
 * template; param name gives its path, relative to the folder of the including template file.
 */
public class GenFile extends GenBlock
{
	static final String NAME_PARAM = "name";

	/** Folder that relative include names are read from; null for the current folder */
	private File dir_ = null;

	public GenFile()
	{
		this(System.err, new Properties());
	}

	/**
	 * @param argLog where parse problems are reported
	 * @param argVars variables the template can read; setVariables adds to them without changing argVars
	 */
	public GenFile(PrintStream argLog, Properties argVars)
	{
		// argVars becomes the defaults of a fresh Properties. Lookups fall through to argVars,
		// while writes stay in the new object.
		this(argLog, new Properties(argVars), null);
	}

	/** An included template, sharing the variables of the template that includes it */
	private GenFile(PrintStream argLog, Properties argVars, File argDir)
	{
		// An included file gets the includer's vars_ object itself, not a copy, so a variable set
		// in either template is seen by both.
		super(GENXML, argLog, argVars);
		dir_ = argDir;
	}

	protected void init() throws Exception
	{
		if (getParam(NAME_PARAM, null) == null)
		{
			throw new IllegalArgumentException("file needs a name");
		}
		// A null dir_ makes new File(null, name) use the name alone, relative to the current
		// folder.
		parseFile(new File(dir_, getParam(NAME_PARAM, null)).getPath());
	}

	/**
	 * Parses the template in the file argPath.
	 * @return the number of top-level segments
	 */
	public int parseFile(String argPath)
	{
		try
		{
			File file = new File(argPath);
			String template = new String(Files.readAllBytes(file.toPath()));
			// dir_ is set before parsing so that includes created during parseString resolve
			// against this file's folder.
			dir_ = file.getParentFile();
			parseString(template);
			int returnValue = segments_.size();
			return returnValue;
		}
		catch (Exception e)
		{
			// Parse errors pass through with their own message. Any other failure, such as an
			// unreadable file, is wrapped.
			if (e instanceof IllegalArgumentException) throw (IllegalArgumentException)e;
			throw new IllegalArgumentException(e);
		}
	}

	/** Parses a template given as text, replacing any template parsed before */
	public void parseString(String argTemplate)
	{
		segments_ = new ArrayList();
		ArrayList openBlocks = new ArrayList();
		// current receives new segments. openBlocks holds the enclosing blocks, innermost last.
		GenBlock current = this;
		int pos = 0;
		while (pos < argTemplate.length())
		{
			int begin = argTemplate.indexOf(BEGIN_TAG, pos);
			if (begin < 0)
			{
				// With no further tag, the rest of the text becomes one final text segment and the
				// loop then stops.
				begin = argTemplate.length();
			}
			if (begin > pos)
			{
				GenText text = new GenText();
				text.initialize(argTemplate.substring(pos, begin));
				current.add(text);
			}
			if (begin == argTemplate.length())
			{
				break;
			}
			int end = argTemplate.indexOf(END_TAG, begin);
			if (end < 0)
			{
				throw new IllegalArgumentException("Segment has no " + END_TAG + ": " + argTemplate.substring(begin, Math.min(begin + 40, argTemplate.length())));
			}
			String segmentText = argTemplate.substring(begin, end + END_TAG.length());
			String body = argTemplate.substring(begin + BEGIN_TAG.length(), end);
			if (!body.startsWith(BEGIN_TOKEN))
			{
				throw new IllegalArgumentException("Segment has no " + BEGIN_TOKEN + "TOKEN: " + segmentText);
			}
			// Splits at the first whitespace only. "value min=1 max=5" gives token value and
			// params "min=1 max=5". A bare token gets empty params.
			String[] tokenAndParams = body.substring(BEGIN_TOKEN.length()).split("\\s", 2);
			String token = tokenAndParams[0];
			String params = tokenAndParams.length > 1 ? tokenAndParams[1] : "";
			GenSegment segment = null;
			if (COMMENT_TOKEN.equals(token))
			{
				// a comment generates nothing
			}
			else if (BLOCK_END_TOKEN.equals(token))
			{
				if (openBlocks.isEmpty())
				{
					throw new IllegalArgumentException(BLOCK_END_TOKEN + " without " + BLOCK_START_TOKEN + ": " + segmentText);
				}
				// The end tag is not a segment. It only returns to the enclosing block.
				current = (GenBlock)openBlocks.remove(openBlocks.size() - 1);
			}
			else if (BLOCK_START_TOKEN.equals(token))
			{
				segment = new GenBlock(log_, vars_);
			}
			else if (VALUE_TOKEN.equals(token))
			{
				segment = new GenValue(log_, vars_);
			}
			else if (WORDS_TOKEN.equals(token))
			{
				segment = new GenWords(log_, vars_);
			}
			else if (DATE_TOKEN.equals(token))
			{
				segment = new GenDate(log_, vars_);
			}
			else if (VAR_TOKEN.equals(token))
			{
				segment = new GenVariable(log_, vars_);
			}
			else if (GENFILE_TOKEN.equals(token))
			{
				// Only a BLOCK opens nesting. An included file is GENXML, so its own begin and end
				// tags must balance inside that file.
				segment = new GenFile(log_, vars_, dir_);
			}
			else
			{
				log_.println(HELP_TEXT);
				// The help text goes to the log before the failure, so the log lists the valid
				// tokens.
				throw new IllegalArgumentException("Unknown token " + token + ": " + segmentText);
			}
			if (segment != null)
			{
				if (!segment.initialize(params))
				{
					throw new IllegalArgumentException("Invalid params: " + segmentText);
				}
				current.add(segment);
				if (segment.isA(BLOCK))
				{
					openBlocks.add(current);
					current = (GenBlock)segment;
				}
			}
			pos = end + END_TAG.length();
		}
		// A begin left open at the end of the text fails the whole parse.
		if (!openBlocks.isEmpty())
		{
			throw new IllegalArgumentException(BLOCK_START_TOKEN + " without " + BLOCK_END_TOKEN);
		}
	}

	/** Sets variables from {name=value,...} */
	public void setVariables(String argVariables)
	{
		String list = argVariables.trim();
		if (list.startsWith("{") && list.endsWith("}"))
		{
			list = list.substring(1, list.length() - 1);
		}
		// Values cannot hold commas. Pairs with no '=' or an empty name are skipped, and a later
		// pair overrides an earlier one.
		String[] pairs = list.split(",");
		for (int i = 0; i < pairs.length; i++)
		{
			int equals = pairs[i].indexOf('=');
			if (equals > 0)
			{
				vars_.setProperty(pairs[i].substring(0, equals).trim(), pairs[i].substring(equals + 1).trim());
			}
		}
	}
}
