// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

// The exception a service reports to the container.
public class XQServiceException extends XQException
{
	public XQServiceException() { super(); }
	public XQServiceException(String argMessage) { super(argMessage); }
	public XQServiceException(String argMessage, Throwable argCause) { super(argMessage, argCause); }
	public XQServiceException(Throwable argCause) { super(argCause); }
}
