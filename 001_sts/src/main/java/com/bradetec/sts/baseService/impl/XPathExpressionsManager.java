package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

import java.util.Hashtable;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

/**
 * Per-thread cache of compiled XPath expressions, keyed by the expression text. Entries are
 * never evicted. A compiled expression is not thread-safe, so no two threads share one.
 */
public class XPathExpressionsManager
{
	public static XPathExpression getXPathExpression(String argXPathExpression)
		throws XQServiceException
	{
		try
		{
			Hashtable expressions = (Hashtable) sXPathExpressions_.get();
			XPathExpression returnValue = (XPathExpression) expressions.get(argXPathExpression);

			if (returnValue == null)
			{
				XPath xpath = XPathFactory.newInstance().newXPath();
				returnValue = xpath.compile(argXPathExpression);

				expressions.put(argXPathExpression, returnValue);
			}

			// the same expression is handed back several times, but only to this thread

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

	private static ThreadLocal sXPathExpressions_ = ThreadLocal.withInitial(Hashtable::new);
}
