/*
 * Keeps named message collections in a Hashtable: create registers a fresh, empty XQMessagesImpl
 * under a new key, doesCollectionExist tests for an entry, and get looks one up and throws instead
 * of returning null. Each key maps to at most one collection.
 */
package com.bradetec.sts.xqMessage.impl;

import com.bradetec.sts.baseService.ESBServiceException;
import com.bradetec.sts.xqMessage.XQMessages;
import com.bradetec.sts.xqMessage.XQMessagesCollection;

import java.util.Hashtable;

/**
 *  Implements the XQMessagesCollection
 *  <br>
 *  <br>
 */
public class XQMessagesCollectionImpl implements XQMessagesCollection
{
    public XQMessagesCollectionImpl()
    {
        super();
    }

    /**
     * Created a new message container based on the name
     */
    public XQMessages create(String argCollectionKey) throws ESBServiceException
    {
        XQMessages returnValue = null;

        // Validation comes first so a null or empty key is refused before the Hashtable is
        // touched, since Hashtable rejects null keys.
        validateLegalKey(argCollectionKey);
        // Duplicates are refused rather than replaced: calling create("orders") twice throws on
        // the second call, and the first collection keeps its messages.
        if (doesCollectionExist(argCollectionKey))
        {
            throw new ESBServiceException("The collection with the key " + argCollectionKey + " already exists");
        }

        returnValue = new XQMessagesImpl();
        collections_.put(argCollectionKey, returnValue);

        return returnValue;
    }

    public boolean doesCollectionExist(String argCollectionKey) throws ESBServiceException
    {
        boolean returnValue = false;
        // Hashtable.get throws NullPointerException for a null key, so this method does not return
        // false in that case.
        if (collections_.get(argCollectionKey) != null)
        {
            returnValue = true;
        }
        return returnValue;
    }

    public XQMessages get(String argCollectionKey) throws ESBServiceException
    {
        XQMessages returnValue = (XQMessages)collections_.get(argCollectionKey);
        if (returnValue == null)
        {
            throw new ESBServiceException("The collection " + argCollectionKey + " cannot be found");
        }
        return returnValue;
    }

    private void validateLegalKey(String argKey) throws ESBServiceException
    {
        if (argKey == null)
        {
            throw new ESBServiceException("The Message collection cannot be keyed with null");
        }

        if (argKey.length() == 0)
        {
            throw new ESBServiceException("The Message collection cannot be keyed with a zero length key");
        }
    }

    private Hashtable collections_ = new Hashtable();
}
