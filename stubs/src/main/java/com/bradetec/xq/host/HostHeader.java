// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import com.bradetec.xq.XQHeader;

// The header (properties) of a message part, in the order they were set.
public class HostHeader implements XQHeader
{
	private LinkedHashMap<String, String> values_ = new LinkedHashMap<String, String>();

	public Iterator getKeys()
	{
		return new ArrayList<String>(values_.keySet()).iterator();
	}

	public String getValue(String argKey)
	{
		return values_.get(argKey);
	}

	public void remove(String argKey)
	{
		values_.remove(argKey);
	}

	public void removeAll()
	{
		values_.clear();
	}

	public void setValue(String argKey, String argValue)
	{
		values_.put(argKey, argValue);
	}
}
