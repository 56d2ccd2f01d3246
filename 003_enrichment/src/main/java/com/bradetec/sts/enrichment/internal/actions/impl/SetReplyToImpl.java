/*
 * Sets the reply-to address on the message of the next incoming envelope. The address is built
 * from two configured parameters: an address kind, matched without regard to case against
 * ESBProcess, ESBService or ESBEndpoint, and a name passed to the matching address factory method.
 * Only enrich does this work, and the part-level hooks throw. Every failure reaches the caller as
 * an EnrichmentServiceException.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQAddress;
import com.bradetec.xq.XQAddressFactory;

public class SetReplyToImpl extends BaseEnrichmentTypeImpl 
{
	public static final String NAME = "setReplyTo";
	public static final String DESCRIPTION = "Change the reply to of the original message";
	
	public static final String TARGET_TYPE_PARAMETER = "replyToType";
	/**
	 * The name is read under the key "nameOfEndpoint" for every address kind, including processes
	 * and services.
	 */
	public static final String TARGET_TYPE_NAME = "nameOfEndpoint";

	public SetReplyToImpl()
	{
		super(NAME, DESCRIPTION);
	}
	
	protected void enrichNamedPart(InvocationContext argContext, String argPartName) throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The method is not implemented");
		
	}
	
	protected void enrichPartIndex(InvocationContext argContext, int argIndex) throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The method is not implemented");
		
	}
	
	/**
	 * The kind is checked before the message is touched, so an unrecognised kind leaves the
	 * reply-to unchanged. For example, "esbservice" matches the second test and selects
	 * createServiceAddress. A missing kind parameter makes compareToIgnoreCase throw a
	 * NullPointerException, which the catch wraps.
	 */
	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException
	{
		try
		{
			String replyToType = getParameter(TARGET_TYPE_PARAMETER);
			String replyToName = getParameter(TARGET_TYPE_NAME);
			
			XQAddressFactory addressFactory = argContext.getAddressFactory();
			XQAddress replyToAddress = null;
			
			if(replyToType.compareToIgnoreCase("ESBProcess") == 0)
			{
				replyToAddress = addressFactory.createProcessAddress(replyToName);
			}
			else if (replyToType.compareToIgnoreCase("ESBService")== 0)
			{
				replyToAddress = addressFactory.createServiceAddress(replyToName);
			}
			else if (replyToType.compareToIgnoreCase("ESBEndpoint")== 0)
			{
				replyToAddress = addressFactory.createEndpointAddress(replyToName);
			}
			else
			{
				throw new EnrichmentServiceException("The parameter " + TARGET_TYPE_PARAMETER + " must be one of ESBProcess, ESBService or ESBEndpoint");
			}
			
			argContext.getNextIncoming().getMessage().setReplyTo(replyToAddress);
		}
		catch(Exception e)
		{
			if( e instanceof EnrichmentServiceException )
			{
				throw (EnrichmentServiceException)e;
			}
			else
			{
				throw new EnrichmentServiceException(e);
			}
		}
	}
	
	protected void enrichWholeMessagePart(InvocationContext argContext)  throws EnrichmentServiceException
	{
		throw new EnrichmentServiceException("The message part index or name to be deleted must be specified");
	}
	
	public String getName() throws EnrichmentServiceException
	{
		return NAME;
	}
	
	public String getDescription() throws EnrichmentServiceException
	{
		return DESCRIPTION;
	}
	
	public boolean worksOnIndexedPart() throws EnrichmentServiceException
	{
		return true;
	}
	
	public boolean worksOnNamedPart() throws EnrichmentServiceException
	{
		return true;
	}
	
	public boolean worksOnWholeMessage() throws EnrichmentServiceException
	{
		return false;
	}
}
