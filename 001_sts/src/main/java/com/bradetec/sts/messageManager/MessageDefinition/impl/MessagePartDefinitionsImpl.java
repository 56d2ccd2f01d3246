/*
 * Keeps part definitions in two views, both filled once by the constructor. A list in schema order
 * serves positional access and updateMessage. A table keyed by content ID serves lookup by name.
 * No method adds or removes entries afterward.
 */
package com.bradetec.sts.messageManager.MessageDefinition.impl;

import com.bradetec.sts.esb.messageSchema.v1.Part;
import com.bradetec.sts.esb.messageSchema.v1.Parts;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinition;
import com.bradetec.sts.messageManager.MessageDefinition.MessagePartDefinitions;
import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

import java.util.ArrayList;
import java.util.Hashtable;

public class MessagePartDefinitionsImpl implements MessagePartDefinitions
{
	public MessagePartDefinitionsImpl() throws MessageManagerException
	{
		
	}
	
	public MessagePartDefinitionsImpl(Parts argMessageParts) throws MessageManagerException
	{
		try 
		{
			int partCount = argMessageParts.getPartCount();
			
			// Parts are read by their position in the Parts element, not by their partIndex value.
			// getDefinition(int) therefore follows document order.
			for (int i = 0; i < partCount; ++i)
			{
				Part currentPart = argMessageParts.getPart(i);
				MessagePartDefinition currentPartDefinition = MessagePartDefinitionFactory.create(currentPart);
				parts_.add(currentPartDefinition);
				// Hashtable rejects null keys, so parts without a content ID are listed but not
				// keyed. When two parts share a content ID, the later one replaces the earlier
				// under that key.
				if (currentPartDefinition.getContentID() != null)
					keyedParts_.put(currentPartDefinition.getContentID(), currentPartDefinition);
			}
		}
		catch (Exception e)
		{
			if (e instanceof MessageManagerException)
				throw (MessageManagerException)e;
			throw new MessageManagerException(e);
		}
	}
	
	public void updateMessage(XQMessage argMessage) throws MessageManagerException
	{
		// Applies the definitions in list order, so the message gains the parts in schema order
		// after any parts it already had.
		for (int i = 0; i < parts_.size(); ++i)
			((MessagePartDefinition)parts_.get(i)).updateMessage(argMessage);
	}

	public int count() throws MessageManagerException
	{
		return parts_.size();
	}
	
	public MessagePartDefinition getDefinition(int argIndex) throws MessageManagerException
	{
		// An index outside 0 to count() minus one throws IndexOutOfBoundsException directly,
		// without wrapping.
		MessagePartDefinition returnValue = (MessagePartDefinition)parts_.get(argIndex);
		return returnValue;
	}
	
	/**
	 * Returns null for an unknown content ID; a null ID throws NullPointerException.
	 */
	public MessagePartDefinition getDefinition(String argContentID) throws MessageManagerException
	{
		MessagePartDefinition returnValue = (MessagePartDefinition)keyedParts_.get(argContentID);
		return returnValue;
	}
	
	private ArrayList parts_ = new ArrayList();
	private Hashtable keyedParts_ = new Hashtable();
}
