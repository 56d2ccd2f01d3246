/*
 * Checked exception for message-manager failures, with constructors for a message, a cause, both,
 * or neither.
 */
package com.bradetec.sts.messageManager;

public class MessageManagerException extends Exception
{
	public MessageManagerException() { super(); }
	public MessageManagerException(String argMessage, Throwable argCause) { super(argMessage, argCause); }
	public MessageManagerException(String argMessage) { super(argMessage); }
	public MessageManagerException(Throwable argCause) { super(argCause); }
}
