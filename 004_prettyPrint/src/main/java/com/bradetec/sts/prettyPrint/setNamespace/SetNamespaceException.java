/*
 * Checked failure of setNamespace; any other exception, including one from the handler, becomes
 * its cause.
 */
package com.bradetec.sts.prettyPrint.setNamespace;

public class SetNamespaceException extends Exception {
	public SetNamespaceException() {
	}

	public SetNamespaceException(String arg0) {
		super(arg0);
	}

	public SetNamespaceException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public SetNamespaceException(Throwable arg0) {
		super(arg0);
	}
}
