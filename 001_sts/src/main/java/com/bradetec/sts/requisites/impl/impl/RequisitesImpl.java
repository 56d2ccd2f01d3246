package com.bradetec.sts.requisites.impl.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.requisites.RequisitesException;
import com.bradetec.sts.requisites.config.RequisitesConfig;
import com.bradetec.sts.requisites.impl.Requisites;

/**
 *  A collection of requisites, these tests can be called depending
 *  on the needs of the type of interceptor that needs to perform the
 *  intercept
 *
 **/
public class RequisitesImpl implements Requisites
{
    public RequisitesImpl(RequisitesConfig argRequisites) throws RequisitesException
    {
        try
        {
            // numberOfRequisites() is asked again on every pass, so the loop bound follows the
            // config rather than a count taken at the start.
            for (int i = 0; i < argRequisites.numberOfRequisites(); i++)
            {
                argRequisites.get(i);
            }

        }
        catch (Exception e)
        {
            // Any failure while reading the config becomes a RequisitesException. An existing
            // RequisitesException passes through unchanged.
            if (e instanceof RequisitesException)
            {
                throw (RequisitesException)e;
            }
            throw new RequisitesException(e);
        }
    }

    public boolean fulfillsRequisites(InvocationContext argContext) throws RequisitesException
    {
        boolean returnValue = false;
        return returnValue;
    }

    public void validateRequisites(InvocationContext argContext) throws RequisitesException
    {
    }
}
