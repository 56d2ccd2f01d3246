package com.bradetec.sts.baseService.impl;

import com.bradetec.xq.XQServiceException;

import java.io.StringReader;
import java.util.Hashtable;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;

/**
 * Process-wide cache of compiled stylesheets (Templates), keyed by the full stylesheet text.
 * Entries are never evicted. Each call gets its own Transformer, as a Transformer is not thread-safe.
 */
public class XSLTExpressionManager
{
	public static Transformer getXSLT(String argXSLTContents)
		throws XQServiceException
	{
		try
		{
			Templates templates = (Templates) sXSLTs_.get(argXSLTContents);

			if (templates == null)
			{
				templates =  sFactory_.newTemplates(new StreamSource(new StringReader(argXSLTContents)));
				sXSLTs_.put(argXSLTContents, templates);
			}

			// a new Transformer per call, so no caller shares parameters or state with another
			Transformer returnValue = templates.newTransformer();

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
