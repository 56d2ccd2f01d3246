package com.bradetec.sts.requisites.config;

import com.bradetec.sts.requisites.RequisitesException;

/**
 * Holds all the Configuration information for a set of Requisites
 *
 */
public interface RequisitesConfig
{
	/**
	 * Requisites are read by index from 0 to numberOfRequisites() - 1.
	 */
	public int numberOfRequisites() throws RequisitesException;
	public RequisiteConfig get(int argIndex) throws RequisitesException;
}
