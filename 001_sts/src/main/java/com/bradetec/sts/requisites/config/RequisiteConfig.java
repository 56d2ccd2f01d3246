package com.bradetec.sts.requisites.config;

import com.bradetec.sts.requisites.RequisitesException;

/**
 * Holds all the configuration information for a single Requisite.
 *
 */
public interface RequisiteConfig
{
	/**
	 * Tests are read by index from 0 to getNumberOfTests() - 1.
	 */
	public int getNumberOfTests() throws RequisitesException;
	public RequisiteTestConfig get(int argIndex) throws RequisitesException;
}
