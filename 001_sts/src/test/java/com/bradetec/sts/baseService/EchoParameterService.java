package com.bradetec.sts.baseService;

import com.bradetec.sts.baseService.test.TestServiceImpl;
import com.bradetec.xq.XQServiceException;

/**
 * TestServiceImpl that sends the message on with the value of its parameter ABC as a header, and
 * keeps the context it was given, so tests can see the parameter a message got.
 */
public class EchoParameterService extends TestServiceImpl {

	/**
	 * Static so a test can inspect the context after the runner returns; each call overwrites it,
	 * so it holds only the latest invocation.
	 */
	public static InvocationContext lastContext_;

	public EchoParameterService() throws XQServiceException {
		super();
	}

	public void service(InvocationContext argContext) throws XQServiceException {
		lastContext_ = argContext;
		argContext.addVariable("seen", "yes");
		argContext.getNextIncoming().getMessage().setStringHeader("ABC", argContext.getStringParameter("ABC"));
		argContext.addOutgoing(argContext.getNextIncoming());
	}
}
