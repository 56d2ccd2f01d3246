/*
 * Builds an EndpointInvocation document from its parameters and the request.xml part, calls the
 * endpoint through InvokeEndpoint and forwards the outcome. With Form=xml the reply comes back as
 * XML and is placed as the single part reply-as-xml of a new message. Any other Form unmarshals
 * the document into an EndpointInvocation and forwards the message that invokeEndpoint returns.
 * Exceptions other than XQServiceException are wrapped, so service throws only that type.
 */
package com.bradetec.sts.endpoint;

import com.bradetec.sts.baseService.BaseServiceImpl;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.endpoint.doc.EndpointInvocationDocumentFactory;
import com.bradetec.sts.esb.messageInvocation.v1.EndpointInvocation;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQPart;
import com.bradetec.xq.XQServiceException;

import java.io.StringReader;

/**
 * Sends the ESBEvent held in the part request.xml to the endpoint named by EndpointName and sends
 * the reply on: as a message (Form=message) or as the ESBEvent XML in one part (Form=xml).
 */
public class EndpointCallerService extends BaseServiceImpl {

	public EndpointCallerService() throws XQServiceException {
		// Timeout is a Long in milliseconds with the default 1000, and Form defaults to "message".
		super(new String[] { "EndpointName", "Timeout", "TimeoutResponse", "Form" },
			new String[] { "endpoint", "timeout", "timeout response", "form" },
			new String[] { "The endpoint to call", "Milliseconds to wait for the reply", "URL of the timeout response", "message or xml" },
			new boolean[] { true, true, true, true },
			new boolean[] { true, true, true, true },
			new String[] { "String", "Long", "String", "String" },
			new String[] { "", "1000", "", "message" });
	}

	public void service(InvocationContext argContext) throws XQServiceException {
		try {
			// The request.xml part must be present, because getMessagePartAsString throws when the
			// part is missing.
			String document = EndpointInvocationDocumentFactory.create(argContext.getStringParameter("EndpointName"), "ESBEndpoint",
				InvokeEndpoint.REQUEST_REPLY, argContext.getLongParameter("Timeout"), argContext.getStringParameter("TimeoutResponse"),
				argContext.getMessagePartAsString("request.xml")).toXML();

			// Comparing against the literal tolerates a null Form; every value other than "xml"
			// takes the message branch.
			if ("xml".equals(argContext.getStringParameter("Form"))) {
				XQMessage reply = argContext.createMessage();
				XQPart part = reply.createPart(new InvokeEndpoint().invokeEndpointReturnXML(argContext, document), "text/xml");
				part.setContentId("reply-as-xml");
				reply.addPart(part);
				argContext.getServiceContext().addOutgoing(reply);
			}
			else {
				EndpointInvocation invocation = EndpointInvocation.unmarshal(new StringReader(document));
				argContext.getServiceContext().addOutgoing(new InvokeEndpoint().invokeEndpoint(argContext, invocation));
			}
		}
		catch (Exception e) {
			// An XQServiceException is rethrown unchanged; anything else is wrapped, which keeps
			// it as the cause.
			if (e instanceof XQServiceException) {
				throw (XQServiceException) e;
			}
			throw new XQServiceException(e);
		}
	}

	public String getName() throws XQServiceException {
		return "EndpointCaller";
	}

	public String getDescription() throws XQServiceException {
		return "Calls an endpoint";
	}

	public String[] getRequiredJarFiles() throws XQServiceException {
		return new String[0];
	}

	public int getBuildNumber() throws XQServiceException {
		return 1;
	}

	public String[] getLookupList() throws XQServiceException {
		return new String[] { "caller" };
	}

	public int getMajorVersion() throws XQServiceException {
		return 1;
	}

	public int getMinorVersion() throws XQServiceException {
		return 0;
	}
}
