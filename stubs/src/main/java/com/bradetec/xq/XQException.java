// Stand-in for the ESB container: the part of its API (com.bradetec.xq) that this project uses.
package com.bradetec.xq;

// Checked exception of the container's message API; errno is an integer error number.
public class XQException extends Exception
{
	private int errno_;

	public XQException() { super(); }
	public XQException(String argMessage) { super(argMessage); }
	public XQException(String argMessage, Throwable argCause) { super(argMessage, argCause); }
	public XQException(Throwable argCause) { super(argCause); }
	public XQException(int argErrno) { super(); errno_ = argErrno; }
	public XQException(int argErrno, String argMessage) { super(argMessage); errno_ = argErrno; }
	public XQException(int argErrno, String argMessage, Throwable argCause) { super(argMessage, argCause); errno_ = argErrno; }
	public XQException(int argErrno, Throwable argCause) { super(argCause); errno_ = argErrno; }
}
