package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.xq.XQEnvelope;
import com.bradetec.xq.XQMessage;

	/**
	 * Increments an integer message header, or creates it with an initial value if it does not exist
	 *
	 */
	public class IncrementIntegerPropertyImpl extends BaseEnrichmentTypeImpl {

		
		/**
		 * Constructs the class.
		 *
		 */
		public IncrementIntegerPropertyImpl() {
			
			super(NAME, DESCRIPTION);
	
		}
	
	// Initial value of the property
	private int initialValue_ = 0;
	
	// Increment value
	private int incrementValue_ = 1;
	
	// Name of the property being incremented
	private String propertyName_;
	
	public void enrich(InvocationContext argContext) throws EnrichmentServiceException {

		propertyName_ = getParameter(PROPERTY_NAME_PARAM);

		// When InitialValue is not defined, the value stays as the previous call left it, or 0 if
		// no call has set it.
		if (isParameterDefined(INITIAL_VALUE_PROPERTY_NAME))
		{
			initialValue_ = getIntParameter(INITIAL_VALUE_PROPERTY_NAME);
		}

		if (isParameterDefined(INCREMENT_VALUE_PROPERTY_NAME))
		{
			incrementValue_ = getIntParameter(INCREMENT_VALUE_PROPERTY_NAME);
		}

		// Parameters must be loaded before delegating, because every enrich path ends in
		// incrementIntegerProperty, which reads these fields.
		super.enrich(argContext);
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
	        
		    incrementIntegerProperty(argContext);
		    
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

	    	incrementIntegerProperty(argContext);
        
	    }

		/**
		 * Enriches the whole message.
		 *
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */                
	    protected void enrichWholeMessagePart(InvocationContext argContext)
	    	throws EnrichmentServiceException {
	    	
	    	incrementIntegerProperty(argContext);
			
		}       
		

	    
		
		/* 
		 * Increments the integer header, or sets it to the initial value if it is not present
		 * 
		 * @param	argContext  The current invocation context
		 *
		 * @throws 	EnrichmentServiceException  If an exception occurs
		 */
	    private void incrementIntegerProperty(InvocationContext argContext)
	    	throws EnrichmentServiceException {

		    try {  
				XQEnvelope currentEnvelope = argContext.getNextIncoming();
				XQMessage currentMessage = currentEnvelope.getMessage();
		    	
		    	Object property = null;
				// Any failure while looking up the header is swallowed, so the header is then
				// treated as absent and reset to the initial value.
				try
				{
					if (currentMessage.containsHeader(propertyName_))
		    		{
		    			property = currentMessage.getHeaderValue(propertyName_);
		    		}
				}
				catch (Exception e)
				{
				}
		    	
				// An existing header must read as an int; if getIntHeader fails, the exception is
				// wrapped below.
				if (property != null)
				{
					// get the current property
					int currentValue = currentMessage.getIntHeader(propertyName_);
					
					// increment
					int	newValue = currentValue + incrementValue_;
					
					// reset value
				    currentMessage.setIntHeader(propertyName_, newValue);	
				}
				else
				{
					// set initial value
					currentMessage.setIntHeader(propertyName_, initialValue_);	      
				}
		    }
	    	catch (Exception e) {
	    		if (e instanceof EnrichmentServiceException) throw (EnrichmentServiceException)e;
	    		throw new EnrichmentServiceException(e);		
	    	}


	    }

		/**
		 * All three works-on methods return false, even though each enrich path performs the
		 * increment.
		 */
		public boolean worksOnIndexedPart()
			throws EnrichmentServiceException {
			return false;
		}
		
		
		public boolean worksOnNamedPart()
			throws EnrichmentServiceException {
			return false;
		}
		
		public boolean worksOnWholeMessage()
			throws EnrichmentServiceException {
			return false;	
		}
		
		
		public java.lang.String getName()
			throws EnrichmentServiceException {
			return NAME;
		}
	
	
		public java.lang.String getDescription()
			throws EnrichmentServiceException {
			return DESCRIPTION;
		}
		
	
		// Type name
	public static final String NAME = "incrementIntegerProperty"; 
	public static final String DESCRIPTION =
		"Increment, or create if if the property does not exist and integer property";

	// Parameter Constants
	private static final String PROPERTY_NAME_PARAM = "PropertyName";
	private static final String INITIAL_VALUE_PROPERTY_NAME = "InitialValue";
	private static final String INCREMENT_VALUE_PROPERTY_NAME = "IncrementValue";

	}
