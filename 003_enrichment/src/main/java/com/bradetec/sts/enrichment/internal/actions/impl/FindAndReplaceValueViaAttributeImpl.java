package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.java.utils.OSString;
import com.bradetec.xq.XQPart;

	/**
	 * Enrichment type that replaces every occurrence of the "FindValue" parameter in a message
	 * part with the string value of a context attribute named by the "attributeName" parameter.
	 */
	public class FindAndReplaceValueViaAttributeImpl extends BaseEnrichmentTypeImpl {

		public static final String NAME = "FindAndReplaceValueViaAttribute";
		public static final String DESCRIPTION = "Finds and replaces a text value with the value of an attribute";

		/**
		 * Constructs the class.
		 *
		 */
		public FindAndReplaceValueViaAttributeImpl() {
			super(NAME, DESCRIPTION);
		}

		/**
		 * Enriches the message part name that was set via the <code>setPartName()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichNamedPart(InvocationContext argContext, String argPartName)
	        throws EnrichmentServiceException {

	    	try {
				String findValue = getParameter("FindValue");
				String attributeName = getParameter("attributeName");
				
				// Checked before the lookup so a missing or uninitialised attribute fails with a
				// clear message instead of a null replacement value.
				if (!argContext.doesAttributeExist(attributeName))
				{
					throw new EnrichmentServiceException("The specified attribute to retrieve a value from " + attributeName + " does not exist, or has not been initialized" );				
				}
				// The cast requires the attribute to hold a String; any other type raises
				// ClassCastException, which the catch below wraps in an
				// EnrichmentServiceException.
				String attributeValue = (String)argContext.getAttribute(attributeName);

				String value = argContext.getMessagePartAsString(argPartName);
				
				System.out.println("Finding and replacing value");
				System.out.println("Looking at value of attribute " + attributeName);
				System.out.println("Initial string = " + value);
				System.out.println("Find value = " + findValue);
				System.out.println("Replace value = " + attributeValue);
				
				value = OSString.findAndReplace(value, findValue, attributeValue);
				
				// replace part with new value
				argContext.getNextIncoming().getMessage().removePart(argPartName);
				
				XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
				// The new part keeps the old name as its content ID, so later lookups by name
				// still find it; the content type is always text/plain, whatever the original was.
				newPart.setContentId(argPartName);
				newPart.setContent(value, "text/plain");
				argContext.getNextIncoming().getMessage().addPart(newPart);
	             
	    	}
			catch (Exception e) {
				// EnrichmentServiceExceptions are rethrown as they are, so their messages are not
				// wrapped twice; any other exception is wrapped once.
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);
			}
	    }

		/**
		 * Enriches the message part index that was set via the <code>setPartID()</code>
		 * method.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    protected void enrichPartIndex(InvocationContext argContext, int argIndex)
	        throws EnrichmentServiceException {

	    	try {  
				String findValue = getParameter("FindValue");
				String attributeName = getParameter("attributeName");
				
				if (!argContext.doesAttributeExist(attributeName))
				{
					throw new EnrichmentServiceException("The specified attribute to retrieve a value from " + attributeName + " does not exist, or has not been initialized" );				
				}
				String attributeValue = (String)argContext.getAttribute(attributeName);

				String value = argContext.getMessagePartAsString(argIndex);
				
				value = OSString.findAndReplace(value, findValue, attributeValue);
				
				// replace part with new value
				XQPart newPart = argContext.getNextIncoming().getMessage().createPart();
			 	// The new part is put back at argIndex under the old content ID.
			 	newPart.setContentId(argContext.getPart(argIndex).getContentId());
			 	newPart.setContent(value, "text/plain");
			 	argContext.getNextIncoming().getMessage().replacePart(newPart, argIndex);
	        
	    	}
			catch (Exception e) {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);
			}
	    }

		/**
		 * Enriches the whole message; not supported by this enrichment type.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  Always, since this is not supported
		 */
	    protected void enrichWholeMessagePart(InvocationContext argContext)
	    	throws EnrichmentServiceException {
	    	
			try {
				// Throwing inside the try routes this through the same catch used elsewhere; the
				// result is always an EnrichmentServiceException.
				throw new EnrichmentServiceException("Not supported");
			}
			catch (Exception e) {
				if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
				throw new EnrichmentServiceException(e);
			}
			
		}



		/**
		 * Returns a value indicating whether this enrichment type supports indexed parts.
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 *
		 * @return True if it supports indexed parts, false otherwise
		 */
        public boolean worksOnIndexedPart()
        	throws EnrichmentServiceException {
        	return true;
        }



		/**
		 * Returns a value indicating whether this enrichment type supports named parts.
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 *
		 * @return True if it supports named parts, false otherwise
		 */
        public boolean worksOnNamedPart()
        	throws EnrichmentServiceException {
        	return true;	
        }



		/**
		 * Returns a value indicating whether this enrichment type supports the whole message.
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 *
		 * @return True if it supports the whole message, false otherwise
		 */
		public boolean worksOnWholeMessage()
			throws EnrichmentServiceException {
			return false;	
		}
	
	
		/**
		 * Returns the name of this enrichment type.
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 * 
		 * @return The name
		 */
		public java.lang.String getName()
			throws EnrichmentServiceException {
			return NAME;
		}


		/**
		 * Returns the description of this enrichment type.
		 *
		 * @throws EnrichmentServiceException If an exception occurs
		 * 
		 * @return The description
		 */
		public java.lang.String getDescription()
			throws EnrichmentServiceException {
			return DESCRIPTION;
		}	
	
	

	}
