package com.bradetec.sts.xqMessage.transformation;

import com.bradetec.xq.XQServiceException;

/**
 * An exception used to throw errors related to the STS Specific Messages
 *
 *
 */
public class XQMessageTransformationException extends XQServiceException {


    /**
     * Constructor for creating a process exception with a reason and a throwable
     * @param argMessage The reason for this exception
     * @param argCause The Throwable that was caught
     */
    public XQMessageTransformationException(String argMessage, Throwable argCause)
    {
        //Populate super with cause and reason
        super(argMessage, argCause);

    }

    /**
     * Constructor for creating a exception with a string based reason
     * @param argReason The reason cause for this exception being thrown
     */
    public XQMessageTransformationException(String argReason)
    {
        //Populate super with a reason
        super(argReason);
    }

    /**
     * Constructor for creating a process exception with a throwable reason
     * @param argReason The actual cause of this exception
     */
    public XQMessageTransformationException(Throwable argReason)
    {
        //Defer to super to be the funnel
        super(argReason);
    }

}
