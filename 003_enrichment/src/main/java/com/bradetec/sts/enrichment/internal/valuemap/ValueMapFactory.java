/*
 * Builds a ValueMap from its XML text as a ValueMapImpl; service exceptions pass through unchanged
 * and any other failure is wrapped in EnrichmentServiceException.
 */
package com.bradetec.sts.enrichment.internal.valuemap;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.valuemap.impl.ValueMapImpl;

public abstract class ValueMapFactory
{

   public static ValueMap create(String argValues) throws EnrichmentServiceException
   {
      try
      {
         ValueMap returnValue = new ValueMapImpl(argValues);
         return returnValue;
      } catch (Exception e)
      {
         if (e instanceof EnrichmentServiceException)
         {
            throw (EnrichmentServiceException) e;
         } else
         {
            throw new EnrichmentServiceException(e);
         }
      }
   }
}
