/*
 * Exposes a static factory method, keyed on a RequisitesConfig, through which callers obtain a
 * Requisites value.
 */
package com.bradetec.sts.requisites.impl;

import com.bradetec.sts.requisites.RequisitesException;
import com.bradetec.sts.requisites.config.RequisitesConfig;

public class RequisitesFactory
{
	// No implementation exists yet; always returns null.
	public static Requisites create(RequisitesConfig argRequisites) throws RequisitesException
	{
		Requisites returnValue = null;
		return returnValue;
	}
}
