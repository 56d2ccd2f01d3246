// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

import java.util.Iterator;

public interface XQHeader
{
	public Iterator getKeys();
	public String getValue(String argKey);
	public void remove(String argKey);
	public void removeAll();
	public void setValue(String argKey, String argValue);
}
