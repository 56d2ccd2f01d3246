package com.bradetec.sts.xqMessage;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.xqMessage.impl.XQMessagesCollectionImpl;

/**
 *  A factory for the XQMessagesCollection this container allows storage
 *  of messages under a key for a collection of messages
 **/
public class XQMessagesCollectionFactory
{
    public XQMessagesCollectionFactory()
    {
        super();
    }

    /**
     * Static entry point, so callers obtain a collection without creating a factory instance.
     */
    public static XQMessagesCollection create() throws ESBServiceException
    {
        XQMessagesCollection returnValue = new XQMessagesCollectionImpl();
        return returnValue;
    }

}
