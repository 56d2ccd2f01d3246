package com.bradetec.sts.requisites.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.requisites.RequisitesException;

/**
 *
 * Defines the interface for Requisites validation.
 *
 */
public interface Requisites
{
  /**
   * Calibrate a system requisites check to the conditions specified in an
   * InvocationContext.
   * @param argContext An InvocationContext specifying parameters to check against.
   * @throws RequisitesException
   */
  public void validateRequisites(InvocationContext argContext) throws RequisitesException;
  
  /**
   * Returns true if system requisites are met based on information in argContext.
   * @param argContext An InvocationContext specifying parameters to check against.
   * @return True if system requisites are met with respect to requirements specified
   * by argContext. False otherwise.
   * @throws RequisitesException
   */
  public boolean fulfillsRequisites(InvocationContext argContext) throws RequisitesException;
}
