/*
 * Holds a named list of RequisiteTest objects behind the Requisite contract, read by index through
 * getTest and counted by getNumberOfTests; the constructor accepts a config but stores nothing
 * from it.
 */
package com.bradetec.sts.requisites.impl.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.requisites.RequisitesException;
import com.bradetec.sts.requisites.config.RequisiteConfig;

import java.util.ArrayList;

/**
 *  A stubbed out implementation of the Requisite
 **/
public class RequisiteImpl implements Requisite
{
    public RequisiteImpl(RequisiteConfig argConfig) throws RequisitesException
    {

    }

    /**
     * Returns false for any context, since the result keeps its initial value.
     */
    public boolean fulfillsRequisites(InvocationContext argContext) throws RequisitesException
    {
        boolean returnValue = false;

        return returnValue;
    }

    public void validateRequisites(InvocationContext argContext) throws RequisitesException
    {

    }

    private RequisiteTest getTest(int argIndex) throws RequisitesException
    {
        RequisiteTest returnValue = (RequisiteTest)tests_.get(argIndex);
        return returnValue;
    }

    private int getNumberOfTests() throws RequisitesException
    {
        return tests_.size();
    }

    /**
     * Raw list, so elements come back as Object and need the cast in getTest.
     */
    private ArrayList tests_;
    public String name_;
}
