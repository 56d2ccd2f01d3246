package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

import java.util.Hashtable;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

/**
 * Process-wide cache of compiled XPath expressions, keyed by the expression text. Entries are
 * never evicted.
 */
public class XPathExpressionsManager
{
	public static XPathExpression getXPathExpression(String argXPathExpression)
		throws XQServiceException
	{
		try
		{
			XPathExpression returnValue = (XPathExpression) sXPathExpressions_.get(argXPathExpression);

			// Two threads may both miss and compile the same expression. The later put simply
			// replaces the earlier one.
			if (returnValue == null)
			{
				XPath xpath = XPathFactory.newInstance().newXPath();
				returnValue = xpath.compile(argXPathExpression);

				sXPathExpressions_.put(argXPathExpression, returnValue);
			}

			// we hand back same expressions several times
			// these are not thread safe...

			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException) e;
			else
				throw new XQServiceException(e);
		}
	}

	private static Hashtable sXPathExpressions_ = new Hashtable();
}
