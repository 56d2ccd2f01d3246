/*
 * Checked failure of removeNamespace, wrapping any other exception; SetNamespaceHandlerImpl throws
 * it too, and setNamespace then wraps it.
 */
package com.bradetec.sts.prettyPrint.removeNamespace;

public class RemoveNamespaceException extends Exception {
	public RemoveNamespaceException() {
	}

	public RemoveNamespaceException(String arg0) {
		super(arg0);
	}

	public RemoveNamespaceException(String arg0, Throwable arg1) {
		super(arg0, arg1);
	}

	public RemoveNamespaceException(Throwable arg0) {
		super(arg0);
	}
}
