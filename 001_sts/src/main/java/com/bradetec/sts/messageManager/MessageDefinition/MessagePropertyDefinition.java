/*
 * Describes one named message property that can be applied to an XQMessage, and also declares
 * pushProperty and popProperty operations on property values.
 */
package com.bradetec.sts.messageManager.MessageDefinition;

import com.bradetec.sts.messageManager.MessageManagerException;
import com.bradetec.xq.XQMessage;

public interface MessagePropertyDefinition
{
	public void updateMessage(XQMessage argMessage) throws MessageManagerException;
	
	public void popProperty(String argPropertyName, Object argPropertyValue) throws MessageManagerException;
	
	public void pushProperty(String argPropertyValue) throws MessageManagerException;
	
	public String getName() throws MessageManagerException;
}
