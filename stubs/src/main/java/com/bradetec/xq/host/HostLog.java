// Stand-in for the ESB container: an in-memory implementation used by ServiceRunner.
package com.bradetec.xq.host;

import java.io.PrintStream;

import com.bradetec.xq.XQLog;

// The container log: prints each entry.
public class HostLog implements XQLog
{
	private PrintStream out_;

	public HostLog(PrintStream argOut)
	{
		out_ = argOut;
	}

	public void logError(String argMessage)
	{
		out_.println("log error: " + argMessage);
	}
}
