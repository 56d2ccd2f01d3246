/*
 * Splits a slash-separated path into segments held in a vector, next to the original string.
 * levels counts the segments, getExpression returns one by index, and toString gives back the
 * string as passed to set.
 */
package com.bradetec.sts.xmlstream.xpath;

import java.util.StringTokenizer;
import java.util.Vector;

public class XPathImpl
	implements	XPath
{
	private 	String					expression_;
	private 	Vector					expressions_;
	
	protected XPathImpl()
	{
	}
	
	protected XPathImpl(String argXPath)
	{
        set(argXPath);
	}
	
	public int					levels()
	{
		int						returnValue = 0;
		
		// Before set is called the vector is null, so levels reports 0.
		if(expressions_ != null)
		{
			returnValue = expressions_.size();
		}
		
		return(returnValue);
	}

	public void	set(String argXPath)
	{
		StringTokenizer 		tokenString;

		expression_ = argXPath;
		
		expressions_ = null;
		
		// StringTokenizer drops empty tokens, so "/test/fred" gives two segments, "test" and
		// "fred". A null path throws here.
		tokenString = new StringTokenizer(argXPath,XPATH_SEPARATOR);
			expressions_ = new Vector();
		while(tokenString.hasMoreTokens())
		{
			expressions_.addElement(tokenString.nextToken());
		}
	}
	
	public String				getExpression(int argLevel)
	{
		// This throws if set was never called or if argLevel is outside zero to levels minus one.
		return((String)expressions_.elementAt(argLevel));
	}
	
	public String toString()
	{
		return(expression_);
	}
	
	public static void			main(String[] argv)
	{
		XPath					query;

		query = new XPathImpl();

		query.set("/test/fred");

		for
		(
			int cnt=0;
			cnt<query.levels();
			cnt++
		)
		{
			System.out.println("Expression = " + query.getExpression(cnt));
		}
	}
}
