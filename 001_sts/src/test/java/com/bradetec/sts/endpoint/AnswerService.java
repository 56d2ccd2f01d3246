/*
 * Stands behind an endpoint in InvokeEndpointTest. It declares no parameters, adds a text/xml part
 * answer.xml to the incoming message and forwards that same message, so the reply carries the
 * request's parts followed by the answer.
 */
package com.bradetec.sts.endpoint;

import com.bradetec.sts.baseService.BaseServiceImpl;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

/**
 * The service behind an endpoint: replies with the request plus a part answer.xml.
 */
public class AnswerService extends BaseServiceImpl {

	public AnswerService() throws XQServiceException {
		// Seven empty arrays mean the service has no parameters.
		super(new String[0], new String[0], new String[0], new boolean[0], new boolean[0], new String[0], new String[0]);
	}

	public void service(InvocationContext argContext) throws XQServiceException {
		XQMessage message = argContext.getNextIncoming().getMessage();
		// The part is created from the message and then appended, so it follows the request parts;
		// the test expects it as part 1 after question.
		XQPart part = message.createPart("<answer>noon</answer>", "text/xml");
		part.setContentId("answer.xml");
		message.addPart(part);
		argContext.addOutgoing(argContext.getNextIncoming());
	}

	public String getName() throws XQServiceException {
		return "Answer";
	}

	public String getDescription() throws XQServiceException {
		return "Answers a request";
	}

	public String[] getRequiredJarFiles() throws XQServiceException {
		return new String[0];
	}

	public int getBuildNumber() throws XQServiceException {
		return 1;
	}

	public String[] getLookupList() throws XQServiceException {
		return new String[] { "answer" };
	}

	public int getMajorVersion() throws XQServiceException {
		return 1;
	}

	public int getMinorVersion() throws XQServiceException {
		return 0;
	}
}
