package com.bradetec.sts.esbMessage;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.baseService.test.TestServiceImpl;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;
import com.bradetec.xq.host.HostFactory;
import com.bradetec.xq.host.HostLog;
import com.bradetec.xq.host.HostMessage;
import com.bradetec.xq.host.HostParameters;
import com.bradetec.xq.host.HostServiceContext;

import java.util.Properties;

/**
 * Test support: builds host messages and runs code inside a service hosted by the container.
 */
public class HostRun
{
	/**
	 * Work run inside a hosted service. It may throw any exception; HostRun turns it into
	 * XQServiceException.
	 */
	public interface Job
	{
		void run(InvocationContext argContext) throws Exception;
	}

	/**
	 * Hosts a service whose service(InvocationContext) runs the job on the incoming message.
	 */
	public static HostServiceContext service(XQMessage argIncoming, final Job argJob) throws Exception
	{
		TestServiceImpl service = new TestServiceImpl()
		{
			public void service(InvocationContext argContext) throws XQServiceException
			{
				try
				{
					argJob.run(argContext);
				}
				catch (Exception e)
				{
					// service(...) may only throw XQServiceException, so one that arrives as such
					// is rethrown unwrapped and any other exception is wrapped. Errors, such as
					// failed assertions, are not caught and reach the caller as they are.
					if (e instanceof XQServiceException) throw (XQServiceException)e;
					throw new XQServiceException(e);
				}
			}
		};
		HostParameters parameters = new HostParameters(new Properties());
		service.init(parameters);
		// The context gets the same parameters the service was initialised with. It is returned so
		// the caller can inspect it after the job.
		HostServiceContext returnValue = new HostServiceContext(parameters, new HostFactory(), null, new HostLog(System.out), argIncoming);
		service.service(returnValue);
		return returnValue;
	}

	/**
	 * A message with the given parts (content id, content type, content, ...).
	 */
	public static XQMessage message(String... argParts)
	{
		XQMessage returnValue = new HostMessage();
		// Arguments come in triples. A count that is not a multiple of three throws
		// ArrayIndexOutOfBoundsException, and no arguments give a message with no parts.
		for (int i = 0; i < argParts.length; i += 3)
		{
			// createPart takes the content first and the content type second, the reverse of the
			// argument order.
			XQPart part = returnValue.createPart(argParts[i + 2], argParts[i + 1]);
			part.setContentId(argParts[i]);
			returnValue.addPart(part);
		}
		return returnValue;
	}
}
