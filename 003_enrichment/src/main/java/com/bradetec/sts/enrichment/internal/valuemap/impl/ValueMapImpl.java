/*
 * Holds a source-to-target value table parsed from an XML document and answers lookups against it.
 * The constructor fills three structures from the same entries: an exact-key table, a table keyed
 * by both the source and its upper-case form, and an ordered list. mapValue picks the exact table
 * or the upper-case one. When no entry matches, it falls back to the configured default value, or
 * else throws with the configured message or a generic one. findAndReplaceValues walks the list
 * instead, applying each pair in document order.
 */
package com.bradetec.sts.enrichment.internal.valuemap.impl;

import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.internal.valuemap.ValueMap;
import com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.Default;
import com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.Value;
import com.bradetec.sts.java.utils.OSString;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Hashtable;

public class ValueMapImpl implements ValueMap
{

   public ValueMapImpl(String argValues) throws EnrichmentServiceException
   {
      try
      {
         com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.ValueMap vmap = (com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.ValueMap) com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.ValueMap.unmarshal(new StringReader(argValues));

         for (int i = 0; i < vmap.getValueCount(); i++)
         {
            Value currentValue = vmap.getValue(i);
            // Building the ValueMapValue first rejects a null or empty source and a null target
            // before any table is touched, so one bad entry fails the whole map.
            ValueMapValue currentValueMap = new ValueMapValue(currentValue.getSource(),
                  currentValue.getTarget());
            ValueMapValue insensitiveValueMap = new ValueMapValue(currentValue.getSource().toUpperCase(),
                  currentValue.getTarget());

            // Each source is stored under its own key and under its upper-case key; a later entry
            // with the same key overwrites an earlier one, so with sources "abc" then "ABC" both
            // land on "ABC" and the second wins for case-insensitive lookups.
            values_.put(currentValue.getSource(), currentValueMap);
            values_.put(currentValue.getSource().toUpperCase(), insensitiveValueMap);
            caseSensitiveValues_.put(currentValue.getSource(), currentValueMap);
            // The list keeps every entry, duplicates included, in document order for
            // findAndReplaceValues.
            listValues_.add(currentValueMap);
         }
         
         Default defaults = vmap.getDefault();
         
         boolean isDefaultSet = false;
         if (defaults != null)
         {
            String defaultValue = defaults.getDefaultValue();
            // Without a default value the Exception details below apply.
            if (defaultValue != null)
            {
               setDefaultValue(defaultValue);
               isDefaultSet = true;
            }
         }
         
         // A default value takes precedence: exception details are read only when the default
         // section has no default value.
         if (isDefaultSet == false && defaults != null)
         {
            com.bradetec.sts.esb.services.enrichment.valueMap.xml.v1.Exception exception = defaults.getException();
            if (exception != null)
            {
               String classname = exception.getClassname();
               String message = exception.getMessage();
               setExceptionInformation(classname, message);
            }   
         }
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

   public String mapValue(String argValue, boolean argCaseSensitive)
         throws EnrichmentServiceException
   {
      try
      {
         String returnValue = null;

         // With "Abc" mapped to "1", "aBC" maps to "1" case-insensitively but falls to the default
         // case-sensitively.
         if (argCaseSensitive)
         {
            returnValue = mapValueCaseSensitive(argValue);
         } else
         {
            returnValue = mapValueCaseInSensitive(argValue);
         }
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

   private String mapValueCaseSensitive(String argValue) throws EnrichmentServiceException
   {
      try
      {
         String returnValue = null;
         // Hashtable rejects a null key, so a null argument ends in a wrapped
         // EnrichmentServiceException rather than the default.
         ValueMapValue mappedValue = (ValueMapValue) caseSensitiveValues_.get(argValue);
         if (mappedValue == null)
         {
            returnValue = getDefaultValue(argValue);
         } else
         {
            returnValue = mappedValue.getValue();
         }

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

   private String mapValueCaseInSensitive(String argValue) throws EnrichmentServiceException
   {
      try
      {
         String returnValue = null;
         // The argument is upper-cased to match the upper-case keys stored in the constructor; a
         // null argument fails here and is wrapped.
         ValueMapValue mappedValue = (ValueMapValue) values_.get(getCaseInsensitiveValue(argValue));
         if (mappedValue == null)
         {
            returnValue = getDefaultValue(argValue);
         } else
         {
            returnValue = mappedValue.getValue();
         }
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

   private String getDefaultValue(String argOriginalValue) throws EnrichmentServiceException
   {
      String returnValue = null;
      // Returns the default whenever one was configured; without one, an unmapped value is an
      // error, using the configured message when present.
      if (isDefaultValueSet())
      {
         returnValue = defaultValue_;
      } else if (exceptionMessage_ != null)
      {
         throw new EnrichmentServiceException(exceptionMessage_);
      } else
      {
         throw new EnrichmentServiceException("Cannot map value " + argOriginalValue);
      }
      return returnValue;
   }

   private String getCaseInsensitiveValue(String argValue) throws EnrichmentServiceException
   {
      return argValue.toUpperCase();
   }

   private boolean isDefaultValueSet() throws EnrichmentServiceException
   {
      boolean returnValue = false;

      if (defaultValue_ != null)
      {
         returnValue = true;
      }
      return returnValue;
   }

   private void setDefaultValue(String argDefaultValue) throws EnrichmentServiceException
   {
      if (argDefaultValue == null)
      {
         throw new EnrichmentServiceException("The default value cannot be null");
      } else
      {
         defaultValue_ = argDefaultValue;
      }
   }

   private void setExceptionInformation(String argClassname, String argMessage) throws EnrichmentServiceException
   {
      exceptionClass_ = argClassname;
      exceptionMessage_ = argMessage;
   }

   public String findAndReplaceValues(String argOriginalString)
         throws EnrichmentServiceException
   {
      try
      {
         String returnValue = null;
         // Each pair works on the output of the previous one, so text produced by an earlier
         // target can be matched by a later source; with an empty list the input comes back as
         // given.
         String result = argOriginalString;

         for (int i = 0; i < listValues_.size(); i++)
         {
            ValueMapValue currentMap = (ValueMapValue) listValues_.get(i);

            // Uses the original source, never the upper-case form, since the list holds only the
            // entries built with it.
            result = OSString.findAndReplace(result, currentMap.sourceValue_,
                  currentMap.targetValue_);
         }

         returnValue = result;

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

   private ArrayList listValues_ = new ArrayList();
   /**
    * Holds both original and upper-case keys; case-insensitive lookups only ever query upper-case
    * keys.
    */
   private Hashtable values_ = new Hashtable();
   /**
    * Holds only original-case keys, used for case-sensitive lookups.
    */
   private Hashtable caseSensitiveValues_ = new Hashtable();
   /**
    * A null default value means an unmapped value is an error.
    */
   private String defaultValue_;
   private String exceptionClass_;
   private String exceptionMessage_;

   /**
    * One source/target pair; the source must be non-null and non-empty, while an empty target is
    * allowed.
    */
   public class ValueMapValue
   {
      public ValueMapValue(String argSourceValue, String argTargetValue)
            throws EnrichmentServiceException
      {
         setSourceValue(argSourceValue);
         setTargetValue(argTargetValue);
      }

      /**
       * Returns the target, which is the mapped result for a matching source.
       */
      public String getValue() throws EnrichmentServiceException
      {
         return targetValue_;
      }

      private void setSourceValue(String argSourceValue) throws EnrichmentServiceException
      {
         if (argSourceValue == null)
         {
            throw new EnrichmentServiceException("The source value cannot be null");
         } else if (argSourceValue.length() == 0)
         {
            throw new EnrichmentServiceException("The source value cannot be zero length");
         } else
         {
            sourceValue_ = argSourceValue;
         }
      }

      private void setTargetValue(String argTargetValue) throws EnrichmentServiceException
      {
         if (argTargetValue == null)
         {
            throw new EnrichmentServiceException("The target value cannot be null");
         } else
         {
            targetValue_ = argTargetValue;
         }
      }

      private String sourceValue_;
      private String targetValue_;
   }

}
