// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

import java.util.Iterator;

public interface XQProcessContext
{
	public String getDescription();
	public Iterator getExitEndpoints();
	public XQAddress getFaultAddress();
	public String getName();
	public Iterator getNextAddresses();
	public int getQoS();
	public XQAddress getRMEAddress();
	public String getStepName();
	public String getStepType();
	public long getTTL();
	public String getTrackingID();
	public int getTrackingLevel();
}
