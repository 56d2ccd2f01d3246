/*
 * Declares two parameters of its own, Target and Retries, and in service copies nine parameter
 * values onto the incoming message as string headers before forwarding it: the seven typical names
 * in the list and its own two. InvocationContextToolkitTest also uses an instance of it to build
 * parameter definitions.
 */
package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * A service with the typical parameters and two of its own. It sends the message on with every
 * parameter value as a header.
 */
public class TypicalSampleService extends TypicalBaseServiceImpl {

	public static final String[] OWN_NAMES = { "Target", "Retries" };

	public TypicalSampleService() throws XQServiceException {
		// Target defaults to "none" and Retries (an Integer) defaults to "3"; the arrays line up
		// with OWN_NAMES by index.
		super(OWN_NAMES,
			new String[] { "target", "retries" },
			new String[] { "The target", "How often to retry" },
			new boolean[] { true, false },
			new boolean[] { true, true },
			new String[] { "String", "Integer" },
			new String[] { "none", "3" });
	}

	public void service(InvocationContext argContext) throws XQServiceException {
		String[] names = { "InboundMessagePartName", "InboundMessagePartIndex", "ConsumeInboundMessagePart",
			"ConsumeAllInboundParts", "PushOutboundPartOnResponse", "OutboundMessagePartName", "OutboundMessagePartIndex",
			"Target", "Retries" };
		// Each name becomes a header of the same name holding that parameter's value.
		for (int i = 0; i < names.length; i++) {
			argContext.getNextIncoming().getMessage().setStringHeader(names[i], argContext.getParameter(names[i]));
		}
		argContext.addOutgoing(argContext.getNextIncoming());
	}

	public String getName() throws XQServiceException {
		return "TypicalSample";
	}

	public String getDescription() throws XQServiceException {
		return "Typical sample";
	}

	public String[] getRequiredJarFiles() throws XQServiceException {
		return new String[0];
	}

	public int getBuildNumber() throws XQServiceException {
		return 1;
	}

	public String[] getLookupList() throws XQServiceException {
		return new String[] { "typical" };
	}

	public int getMajorVersion() throws XQServiceException {
		return 1;
	}

	public int getMinorVersion() throws XQServiceException {
		return 0;
	}
}
