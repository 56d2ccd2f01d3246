package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Process-wide cache of compiled Transformers, keyed by the full stylesheet text. Entries are
 * never evicted.
 */
public class XSLTExpressionManager
{
	public static Transformer getXSLT(String argXSLTContents)
		throws XQServiceException
	{
		try
		{
			Transformer returnValue = (Transformer) sXSLTs_.get(argXSLTContents);

			if (returnValue == null)
			{
				returnValue =  sFactory_.newTransformer(new StreamSource(new StringReader(argXSLTContents)));
				sXSLTs_.put(argXSLTContents, returnValue);
			}

			// we hand back same expressions several times
			returnValue.clearParameters();

			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			else
				throw new XQServiceException(e);
		}
	}

	private static Hashtable sXSLTs_ = new Hashtable();

	private static TransformerFactory sFactory_ =
		TransformerFactory.newInstance();
}
