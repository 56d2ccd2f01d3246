/*
 * Reads the whole text behind a URL into one string.
 */
package com.bradetec.sts.baseService.utils.sonicFS;

import com.bradetec.xq.XQServiceException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.net.URL;

public class SonicFS {
	public static String getFileFromDS(String argFileURL) throws XQServiceException {
		try {
			String returnValue = null;
			URL url = new URL(argFileURL);
			BufferedReader bufferedreader = new BufferedReader(new InputStreamReader(url.openStream()));
			StringWriter stringwriter = new StringWriter();
			String line;
			// The reader, and with it the URL stream, is closed even when a read fails.
			try
			{
				// readLine drops each terminator, whether \n, \r or \r\n, and a single \n is
				// appended instead, so "a\r\nb" returns "a\nb\n" and an empty resource returns an
				// empty string.
				while((line = bufferedreader.readLine()) != null) 
				{
					stringwriter.write(line);
					stringwriter.write("\n");
				}
			}
			finally
			{
				bufferedreader.close();
			}
			returnValue = stringwriter.toString();
			return returnValue;
		}
		catch(Exception e) {
			// An XQServiceException passes through unchanged, and a malformed URL or I/O error is
			// wrapped in one.
			if (e instanceof XQServiceException) {
				throw (XQServiceException)e;
			}
			throw new XQServiceException(e);
		}
	}
}
