// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.Session;

import com.bradetec.xq.XQAccessorFactory;
import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;
import com.bradetec.xq.XQDispatch;
import com.bradetec.xq.XQEndpointManager;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQEnvelopeFactory;
import com.bradetec.xq.XQLifeCycleManager;
import com.bradetec.xq.XQLog;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQMessageFactory;
import com.bradetec.xq.XQMitigationContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQProcessContext;
import com.bradetec.xq.XQQualityofService;
import com.bradetec.xq.XQServiceContext;

// The context of one service call: one incoming envelope, the outgoing, fault and dispatched
// envelopes it collects (it is also the dispatcher), and the container's factories. The service
// runs on listener 1, outside any process, with no JMS connection.
public class HostServiceContext implements XQServiceContext, XQDispatch
{
	private XQParameters parameters_;
	private HostFactory factory_;
	private XQEndpointManager endpointManager_;
	private XQLog log_;
	private XQEnvelope incoming_;
	private boolean incomingTaken_;
	private List<XQEnvelope> outgoing_ = new ArrayList<XQEnvelope>();
	private List<XQEnvelope> faults_ = new ArrayList<XQEnvelope>();
	private List<XQEnvelope> dispatched_ = new ArrayList<XQEnvelope>();

	public HostServiceContext(XQParameters argParameters, HostFactory argFactory, XQEndpointManager argEndpointManager, XQLog argLog, XQMessage argIncoming)
	{
		parameters_ = argParameters;
		factory_ = argFactory;
		endpointManager_ = argEndpointManager;
		log_ = argLog;
		incoming_ = new HostEnvelope(argIncoming);
	}

	public List<XQEnvelope> getOutgoing()
	{
		return outgoing_;
	}

	public List<XQEnvelope> getFaults()
	{
		return faults_;
	}

	public List<XQEnvelope> getDispatched()
	{
		return dispatched_;
	}

	public void dispatch(XQEnvelope argEnvelope)
	{
		dispatched_.add(argEnvelope);
	}

	public void addFault(XQEnvelope argEnvelope)
	{
		faults_.add(argEnvelope);
	}

	public void addFault(XQMessage argMessage)
	{
		faults_.add(new HostEnvelope(argMessage));
	}

	public void addOutgoing(XQEnvelope argEnvelope)
	{
		outgoing_.add(argEnvelope);
	}

	public void addOutgoing(XQMessage argMessage)
	{
		outgoing_.add(new HostEnvelope(argMessage));
	}

	public void clearFaults()
	{
		faults_.clear();
	}

	public void clearOutgoing()
	{
		outgoing_.clear();
	}

	public XQAccessorFactory getAccessorFactory()
	{
		return new XQAccessorFactory() {};
	}

	public XQAddressFactory getAddressFactory()
	{
		return factory_;
	}

	public Connection getCurrentJMSConnection()
	{
		return null;
	}

	public Session getCurrentJMSSession()
	{
		return null;
	}

	public int getCurrentListener()
	{
		return 1;
	}

	public XQDispatch getDispatcher()
	{
		return this;
	}

	public XQEndpointManager getEndpointManager()
	{
		return endpointManager_;
	}

	public String getEntryEndpoint()
	{
		return "dev.Entry";
	}

	public XQEnvelopeFactory getEnvelopeFactory()
	{
		return factory_;
	}

	public XQAddress getFaultAddress()
	{
		return factory_.createEndpointAddress("dev.RME");
	}

	public XQEnvelope getFirstIncoming()
	{
		return incoming_;
	}

	public XQLifeCycleManager getLifeCycle()
	{
		return new XQLifeCycleManager() {};
	}

	public XQLog getLog()
	{
		return log_;
	}

	public XQMessageFactory getMessageFactory()
	{
		return factory_;
	}

	public XQMitigationContext getMitigationContext()
	{
		return new XQMitigationContext() {};
	}

	public XQEnvelope getNextIncoming()
	{
		XQEnvelope returnValue = incomingTaken_ ? null : incoming_;
		incomingTaken_ = true;
		return returnValue;
	}

	public XQParameters getParameters()
	{
		return parameters_;
	}

	public XQProcessContext getProcessContext()
	{
		return null;
	}

	public XQQualityofService getQoS()
	{
		return () -> 1;
	}

	public XQAddress getRMEAddress()
	{
		return factory_.createEndpointAddress("dev.RME");
	}

	public boolean hasNextIncoming()
	{
		return !incomingTaken_;
	}
}
