package com.bradetec.sts.esbMessage;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.esbMessage.impl.ESBMessagesImpl;
import com.bradetec.xq.XQMessage;
import com.bradetec.xq.XQServiceException;

public class ESBMessagesFactory {
    
    /**
     * Every ESBMessages instance built by this factory shares this one context.
     */
    private InvocationContext context_;

     /**
     * This constructor is used to create an instance the ESB Messages interface
     * from an invocation context.  The invocation context is used to obtain
     * the messages contained with the collection of ESB Messages.
     * 
     * @param argContext InvocationContext containing the base service's
     * invocation context for the inbound operation
     * @throws XQServiceException Thrown if the creation cannot be completed.
     */
    public ESBMessagesFactory(InvocationContext argContext) throws XQServiceException {
        try {
            // Only the context is stored here, so the try block cannot actually fail.
            context_ = argContext;
        }
        catch (Exception e) {
            if( e instanceof XQServiceException ) {
                throw (XQServiceException) e;
            }
            else {
                throw new XQServiceException(e);
            }
        }
    }
    
    /**
     * Creates an ESB Messages instance from the inbound message.
     * 
     * @param argInboundMessage XQMessage containing the Inbound message
     * @return ESBMessages Instance of ESBMessages
     * @throws XQServiceException Thrown if the creation cannot be completed.
     */
    public ESBMessages create( XQMessage argInboundMessage ) 
                           throws XQServiceException
    {
        try {
            // Each call creates a new collection for the given inbound message.
            ESBMessages returnValue = new ESBMessagesImpl(context_, argInboundMessage);
            return returnValue;
        }
        catch (Exception e) {
            if( e instanceof XQServiceException ) {
                throw (XQServiceException) e;
            }
            else {
                throw new XQServiceException(e);
            }
        }
    }

}
