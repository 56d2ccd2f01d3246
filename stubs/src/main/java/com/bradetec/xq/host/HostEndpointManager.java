// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.util.HashMap;
import java.util.Properties;

import com.bradetec.xq.XQEndpoint;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEndpointTimeoutException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceException;

// Endpoints named by the properties endpoint.<name>=<serviceClass>: a call runs that service (made
// and initialised on the first call) on a copy of the request and answers with its first outgoing
// message. An endpoint with no service never answers.
public class HostEndpointManager implements XQEndpointManager
{
	private Properties parameters_;
	private HostFactory factory_;
	private XQLog log_;
	private HashMap<String, XQService> services_ = new HashMap<String, XQService>();

	public HostEndpointManager(Properties argParameters, HostFactory argFactory, XQLog argLog)
	{
		parameters_ = argParameters;
		factory_ = argFactory;
		log_ = argLog;
	}

	public XQEndpoint getEndpoint(String argName)
	{
		return (argMessage, argTimeout) -> call(argName, argMessage, argTimeout);
	}

	private XQMessage call(String argName, XQMessage argMessage, long argTimeout) throws XQEndpointTimeoutException, XQServiceException
	{
		try
		{
			String serviceClass = parameters_.getProperty("endpoint." + argName);
			if (serviceClass == null)
			{
				Thread.sleep(argTimeout);
				throw new XQEndpointTimeoutException("No reply from endpoint " + argName + " within " + argTimeout + " ms");
			}
			if (!services_.containsKey(argName))
			{
				services_.put(argName, ServiceRunner.createService(serviceClass, parameters_));
			}
			HostServiceContext context = new HostServiceContext(new HostParameters(parameters_), factory_, this, log_, factory_.createMessage(argMessage));
			services_.get(argName).service(context);
			XQMessage returnValue = context.getOutgoing().isEmpty() ? null : ((XQEnvelope)context.getOutgoing().get(0)).getMessage();
			return returnValue;
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException) throw (XQServiceException)e;
			throw new XQServiceException(e);
		}
	}
}
