// Stand-in for the ESB container: its sonicfs: file system, read from a local folder.
package com.bradetec.xq.host;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;

// sonicfs:///path opens the file path under the folder named by the system property sonicfs.root
// (read at each open).
public class SonicFSURLStreamHandlerProvider extends URLStreamHandlerProvider
{
	public URLStreamHandler createURLStreamHandler(String argProtocol)
	{
		URLStreamHandler returnValue = null;
		if ("sonicfs".equals(argProtocol))
		{
			returnValue = new URLStreamHandler()
			{
				protected URLConnection openConnection(URL argURL) throws IOException
				{
					// With sonicfs.root unset, the parent is null and the URL path is opened as a
					// local path on its own.
					return new File(System.getProperty("sonicfs.root"), argURL.getPath()).toURI().toURL().openConnection();
				}
			};
		}
		return returnValue;
	}
}
