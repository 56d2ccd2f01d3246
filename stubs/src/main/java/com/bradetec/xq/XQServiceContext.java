// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

import javax.jms.Connection;
import javax.jms.Session;

public interface XQServiceContext
{
	public void addFault(XQEnvelope argEnvelope);
	public void addFault(XQMessage argMessage);
	public void addOutgoing(XQEnvelope argEnvelope);
	public void addOutgoing(XQMessage argMessage);
	public void clearFaults();
	public void clearOutgoing();
	public XQAccessorFactory getAccessorFactory();
	public XQAddressFactory getAddressFactory();
	public Connection getCurrentJMSConnection();
	public Session getCurrentJMSSession();
	public int getCurrentListener();
	public XQDispatch getDispatcher();
	public XQEndpointManager getEndpointManager();
	public String getEntryEndpoint();
	public XQEnvelopeFactory getEnvelopeFactory();
	public XQAddress getFaultAddress();
	public XQEnvelope getFirstIncoming();
	public XQLifeCycleManager getLifeCycle();
	public XQLog getLog();
	public XQMessageFactory getMessageFactory();
	public XQMitigationContext getMitigationContext();
	public XQEnvelope getNextIncoming();
	public XQParameters getParameters();
	public XQProcessContext getProcessContext();
	public XQQualityofService getQoS();
	public XQAddress getRMEAddress();
	public boolean hasNextIncoming();
}
