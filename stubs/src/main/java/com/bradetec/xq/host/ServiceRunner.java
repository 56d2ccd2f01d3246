// Stand-in for the ESB container: runs one service on one message, the way the container would.
package com.bradetec.xq.host;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQService;

/**
 * ServiceRunner <serviceClass> <parameters.properties> [header=value ...] <partFile> ...
 * <p>
 * Loads the service, calls init with the properties as init parameters (a value @path stands for the
 * contents of that file, relative to the properties file's folder), builds one message (each file a
 * part: content id = file name, content type text/xml for .xml files, else text/plain; header=value
 * arguments become string headers), calls service with the same properties as runtime parameters and
 * prints every outgoing, dispatched and fault message. A failure of the service is printed too.
 * Properties endpoint.<name>=<serviceClass> make endpoint <name> run that service.
 */
public class ServiceRunner
{
	public static void main(String[] args) throws Exception
	{
		run(args, System.out);
	}

	public static void run(String[] args, PrintStream argOut) throws Exception
	{
		try
		{
			new URL("sonicfs:///");
		}
		catch (MalformedURLException e)
		{
			// The provider in META-INF/services is seen only on the class path the JVM started with
			// (not under exec:java), so register it here.
			URL.setURLStreamHandlerFactory(new SonicFSURLStreamHandlerProvider());
		}
		if (args.length < 3)
		{
			argOut.println("Usage: ServiceRunner <serviceClass> <parameters.properties> [header=value ...] <partFile> ...");
			return;
		}
		Properties parameters = loadParameters(new File(args[1]));
		HostFactory factory = new HostFactory();
		XQMessage message = factory.createMessage();
		int index = 2;
		for (; index < args.length && args[index].indexOf('=') > 0; index++)
		{
			int equals = args[index].indexOf('=');
			message.setStringHeader(args[index].substring(0, equals), args[index].substring(equals + 1));
		}
		for (; index < args.length; index++)
		{
			File file = new File(args[index]);
			XQPart part = message.createPart(Files.readString(file.toPath()), file.getName().endsWith(".xml") ? "text/xml" : "text/plain");
			part.setContentId(file.getName());
			message.addPart(part);
		}
		HostLog log = new HostLog(argOut);
		HostServiceContext context = new HostServiceContext(new HostParameters(parameters), factory, new HostEndpointManager(parameters, factory, log), log, message);
		XQService service = null;
		try
		{
			service = createService(args[0], parameters);
			service.service(context);
		}
		catch (Exception e)
		{
			argOut.println("Service exception: " + e);
			for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause())
			{
				argOut.println("  caused by: " + cause);
			}
		}
		finally
		{
			if (service != null)
			{
				service.destroy();
			}
		}
		print("Outgoing", context.getOutgoing(), argOut);
		print("Dispatched", context.getDispatched(), argOut);
		print("Fault", context.getFaults(), argOut);
	}

	// Loads the service by class name and initialises it with the parameters.
	static XQService createService(String argClassName, Properties argParameters) throws Exception
	{
		XQService returnValue = (XQService)Class.forName(argClassName, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
		returnValue.init(new HostParameters(argParameters));
		return returnValue;
	}

	// The properties, with each value @path replaced by the contents of that file.
	private static Properties loadParameters(File argFile) throws Exception
	{
		Properties returnValue = new Properties();
		try (Reader reader = new InputStreamReader(new FileInputStream(argFile), StandardCharsets.UTF_8))
		{
			returnValue.load(reader);
		}
		for (String name : returnValue.stringPropertyNames())
		{
			String value = returnValue.getProperty(name);
			if (value.startsWith("@"))
			{
				File file = new File(value.substring(1));
				if (!file.isAbsolute())
				{
					file = new File(argFile.getAbsoluteFile().getParentFile(), value.substring(1));
				}
				returnValue.setProperty(name, Files.readString(file.toPath()));
			}
		}
		return returnValue;
	}

	private static void print(String argKind, List<XQEnvelope> argEnvelopes, PrintStream argOut)
	{
		for (int i = 0; i < argEnvelopes.size(); i++)
		{
			XQMessage message = argEnvelopes.get(i).getMessage();
			argOut.println(argKind + " message " + (i + 1) + " of " + argEnvelopes.size());
			for (Iterator names = message.getHeaderNames(); names.hasNext();)
			{
				String name = (String)names.next();
				Object value = message.getHeaderValue(name);
				argOut.println("  header " + name + " = " + value + (value == null ? "" : " (" + value.getClass().getSimpleName() + ")"));
			}
			if (message.getCorrelationId() != null)
			{
				argOut.println("  correlation id = " + message.getCorrelationId());
			}
			if (message instanceof HostMessage && ((HostMessage)message).getReplyTo() != null)
			{
				argOut.println("  reply-to = " + ((HostMessage)message).getReplyTo());
			}
			for (int p = 0; p < message.getPartCount(); p++)
			{
				XQPart part = message.getPart(p);
				argOut.println("  part " + p + ": content id = " + part.getContentId() + ", content type = " + part.getContentType());
				for (Iterator keys = part.getHeader().getKeys(); keys.hasNext();)
				{
					String key = (String)keys.next();
					argOut.println("    part header " + key + " = " + part.getHeader().getValue(key));
				}
				argOut.println(part.getContent());
			}
		}
	}
}
