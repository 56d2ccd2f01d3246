/*
 * Builds a Requisite from its configuration by constructing a RequisiteImpl, and narrows every
 * failure to RequisitesException so callers handle one checked type.
 */
package com.bradetec.sts.requisites.impl.impl;

import com.bradetec.sts.requisites.RequisitesException;
import com.bradetec.sts.requisites.config.RequisiteConfig;

public abstract class RequisiteFactory 
{
    public static Requisite create(RequisiteConfig argConfig) throws RequisitesException
    {
        Requisite returnValue = null;
        try
        {
            returnValue = new RequisiteImpl(argConfig);
        }
        catch (Exception e)
        {
            // A failure that is already a RequisitesException passes through unchanged; any other
            // exception is wrapped as its cause.
            if (e instanceof RequisitesException)
            {
                throw (RequisitesException)e;
            }
            throw new RequisitesException(e);
        }
        return returnValue;
    }
}
