package com.galletro.perf.gen;

import java.io.PrintStream;
import java.util.Properties;

/**
 * Generates count words (default 1) separated by single spaces, drawn from a list of common English
 * words with a Zipf distribution, so the most common words come most often.
 */
public class GenWords extends GenSegmentBase
{
	static final String COUNT_PARAM = "count";

	/** Ordered from the most to the least common */
	private static final String[] WORDS = {
		"the", "of", "and", "to", "a", "in", "is", "it", "that", "was",
		"for", "on", "are", "with", "as", "be", "at", "one", "have", "this",
		"from", "by", "or", "had", "not", "but", "what", "all", "were", "when",
		"we", "there", "can", "an", "your", "which", "their", "said", "if", "do",
		"will", "each", "about", "how", "up", "out", "them", "then", "she", "many",
		"some", "so", "these", "would", "other", "into", "has", "more", "her", "two",
		"like", "him", "see", "time", "could", "no", "make", "than", "first", "been",
		"its", "who", "now", "people", "my", "made", "over", "did", "down", "only",
		"way", "find", "use", "may", "water", "long", "little", "very", "after", "words",
		"called", "just", "where", "most", "know", "get", "through", "back", "much", "good"};

	private int count_;
	private ZipfCreator zipf_ = new ZipfCreator(WORDS.length);

	public GenWords(PrintStream argLog, Properties argVars)
	{
		super(GenSegment.WORDS, argLog, argVars);
	}

	protected void init() throws Exception
	{
		// Count defaults to 1. A non-numeric value throws NumberFormatException at parse time, and
		// zero or less gives empty text.
		count_ = Integer.parseInt(getParam(COUNT_PARAM, "1"));
	}

	public String generate(
		long argRowNum)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < count_; i++)
		{
			// Spaces go only between words, never before the first or after the last.
			if (i > 0)
			{
				text.append(' ');
			}
			// The modulo keeps the index below WORDS.length, which is 100 here.
			text.append(WORDS[zipf_.nextInt() % WORDS.length]);
		}
		String returnValue = text.toString();
		return returnValue;
	}
}
