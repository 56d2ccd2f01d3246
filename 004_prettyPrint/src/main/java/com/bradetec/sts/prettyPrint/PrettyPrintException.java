/*
 * Checked failure of pretty printing; prettyPrint and its handler constructor wrap any other
 * exception as the cause.
 */
package com.bradetec.sts.prettyPrint;

public class PrettyPrintException extends Exception {
	public PrettyPrintException() {
	}

	public PrettyPrintException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public PrettyPrintException(String arg0) {
		super(arg0);
	}

	public PrettyPrintException(Throwable arg0) {
		super(arg0);
	}
}
