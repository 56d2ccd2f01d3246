/*
 * Builds one ParameterDefinition per index of several parallel arrays and keeps them in a
 * name-keyed Hashtable plus three ordered lists: all parameters, init parameters and runtime
 * parameters, with a definition flagged both ways sitting in both of the last two. Two flags
 * enforce the lifecycle: initializeParameters runs once, then setRuntimeParameters and
 * unsetRuntimeParameters must alternate, each loop forwarding to the definitions in construction
 * order. Typed lookups by name delegate to the definition found, and the remaining methods walk
 * the lists to write XML or comma-separated name lists.
 */
package com.bradetec.sts.baseService.impl;

import com.bradetec.sts.baseService.BaseService;
import com.bradetec.sts.baseService.ParameterDefinition;
import com.bradetec.sts.baseService.ParameterDefinitionFactory;
import com.bradetec.sts.baseService.ParameterDefinitions;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import java.util.ArrayList;
import java.util.Hashtable;

public class ParameterDefinitionsImpl	implements ParameterDefinitions
{
	/**
	 * Index i of every array describes the same parameter, so each array must be as long as
	 * argNames. A mismatch throws before any definition is created: three names with two short
	 * descriptions fail at the short-description check. A repeated name replaces the earlier entry
	 * in keyedParameters_, so lookups by name find the later one, while both stay in the lists.
	 */
	public ParameterDefinitionsImpl(BaseService argContainedBy,
							    	String[]	argNames,
							    	String[]	argShortDescriptions,
									String[]	argLongDescriptions,
							    	boolean[]	argInitParameter,
							    	boolean[]	argRuntimeParameter,
							    	String[] 	argParameterType,
							    	String[] 	argDefaultValue
                                   ) throws XQServiceException
	{
		// The owning service is checked first, so a null one fails before the arrays are examined.
		this.setContainedBy(argContainedBy);

		int expectedLength = argNames.length;

        // sanity check to make sure all params have the same length...
        if (argNames.length != expectedLength)
			throw new XQServiceException("The number of names specified for the parameters is not the expected length");
        if (argShortDescriptions.length != expectedLength)
			throw new XQServiceException("The number of short descriptions specified for the parameters is not the expected length");
        if (argLongDescriptions.length != expectedLength)
			throw new XQServiceException("The number of long descriptions specified for the parameters is not the expected length");
        if (argInitParameter.length != expectedLength)
			throw new XQServiceException("The number of init parameters defined for the parameters is not the expected length");
		if (argRuntimeParameter.length != expectedLength)
			throw new XQServiceException("The number of runtime parameters defined for the parameters is not the expected length");
        if (argParameterType.length != expectedLength)
			throw new XQServiceException("The number of parameter types defined does not match the number expected");
        if (argDefaultValue.length != expectedLength)
			throw new XQServiceException("The number of default values specifed for the parameters does not match the number expected");

		// cycle through the properties and create the parameters
		for (int i = 0; i < expectedLength; i++)
		{
            // An exception from the factory propagates out of the constructor, so a partly built
            // set is never returned to the caller.
            ParameterDefinition newParameter =
                ParameterDefinitionFactory.create(argNames[i],
                                      argShortDescriptions[i],
                                      argLongDescriptions[i],
                                      argInitParameter[i],
                                      argRuntimeParameter[i],
                                      argParameterType[i],
                                      argDefaultValue[i]);

			keyedParameters_.put(newParameter.getName(), newParameter);
			allParameters_.add(newParameter);

			// The two checks are independent, so a parameter that is both init and runtime lands
			// in both lists.
			if (newParameter.isInitParameter())
				initializationParameters_.add(newParameter);

			if (newParameter.isRuntimeParameter())
				runtimeParameters_.add(newParameter);
		}
 	}

	/**
	 * Returns the internal list itself, not a copy, so a caller's changes alter what this object
	 * iterates.
	 */
	public ArrayList getInitializationParameters() throws XQServiceException
	{
		return initializationParameters_;
	}

    public ArrayList getRuntimeParameters() throws XQServiceException
	{
		return this.runtimeParameters_;
	}



    /**
     * Gives each init parameter, in construction order, the XQParameters from the init context. A
     * second call or a null context throws. The flag is set only after the loop, so if a parameter
     * throws, the set stays uninitialized and a later call runs every init parameter again.
     */
    public void initializeParameters(XQInitContext argInitializationContext)
		throws XQServiceException
	{
        if (areInitialParamsSet_ == true)
            throw new XQServiceException("The parameters for the service are already initialized");

        if (argInitializationContext == null)
            throw new XQServiceException("Cannot initialize the parameters when the initialization context is null");

        XQParameters parameters = argInitializationContext.getParameters();

        // cycle through the initialization parameters and set them from the init method
        for (int i = 0; i < initializationParameters_.size(); i++)
        {
             ParameterDefinition currentParam = getInitParameter(i);
             currentParam.setInitialValue(parameters);
        }

        areInitialParamsSet_ = true;
	}

	/**
	 * Requires init parameters to be set first, and the runtime parameters not to be set already.
	 */
	public void setRuntimeParameters(XQServiceContext argRuntimeContext)
		throws XQServiceException
	{
        if (areInitialParamsSet_ == false)
            throw new XQServiceException("The runtime parameters cannot be initialized prior to init parameters being initialized");

        if (areRuntimeParamsSet_ == true)
            throw new XQServiceException("The runtime parameters cannot be set as they are already set");

        XQParameters runtimeParams = argRuntimeContext.getParameters();

       	for (int i = 0; i < runtimeParameters_.size(); i++)
        {
             ParameterDefinition currentParam = getRuntimeParameter(i);
             // Each definition looks up its own value by name in the request's parameters.
             currentParam.setRuntimeValue(runtimeParams);
        }

        // The flag is set only after every parameter succeeded, so a failure part-way leaves it
        // false: setRuntimeParameters may be called again, while unsetRuntimeParameters is
        // refused.
        areRuntimeParamsSet_ = true;
	}

	/**
	 * Requires init parameters to be set first, and the runtime parameters to be set.
	 */
	public void unsetRuntimeParameters()
		throws XQServiceException
	{
		if (this.areInitialParamsSet_ == false)
			throw new XQServiceException("The runtime parameters cannot be unset prior to init parameters being initialized");

        if (areRuntimeParamsSet_ == false)
            throw new XQServiceException("The runtime parameters cannot be unset as they are not set");


        // tell each of the runtime params to unset itself
       	for (int i = 0; i < runtimeParameters_.size(); i++)
        {
             ParameterDefinition currentParam = getRuntimeParameter(i);
             currentParam.unsetRuntimeParameter();
        }

        // Clearing the flag lets the next setRuntimeParameters call proceed, so set and unset
        // alternate while areInitialParamsSet_ stays true.
        areRuntimeParamsSet_ = false;
	}



	/**
	 * Each typed getter finds the definition by name first, so an unknown name x throws "The
	 * parameter x cannot be found" before any conversion is attempted.
	 */
	public boolean getBooleanParameter(String argParameterName)
		throws XQServiceException
	{
		return this.getParameter(argParameterName).getBooleanParameter();
	}

	public int getIntParameter(String argParameterName)
		throws XQServiceException
	{
		return this.getParameter(argParameterName).getIntParameter();
	}

	public long getLongParameter(String argParameterName)
		throws XQServiceException
	{
		return this.getParameter(argParameterName).getLongParameter();
	}

    public String getStringParameter(String argParameterName)
		throws XQServiceException
	{
		return this.getParameter(argParameterName).getStringParameter();
	}


	public ParameterDefinition getParameter(String argParameterName)
		throws XQServiceException
	{
		// Hashtable.get with a null name throws NullPointerException rather than the
		// XQServiceException below.
		ParameterDefinition returnValue = (ParameterDefinition)keyedParameters_.get(argParameterName);
		if (returnValue == null)
			throw new XQServiceException("The parameter " + argParameterName + " cannot be found");

		return returnValue;
	}


	/**
	 * Joins init parameter names in construction order with commas and no spaces: names a and b
	 * give "a,b", and no init parameters give an empty string.
	 */
	public String getInitParamNameList()
		throws XQServiceException
	{
		StringBuffer returnValue = new StringBuffer();

		// cycle through the init parameters and collect their names
		for (int i = 0; i < initializationParameters_.size(); i++)
		{
			ParameterDefinition currentParam = getInitParameter(i);
			if (i > 0)
				returnValue.append(",");

			returnValue.append(currentParam.getName());
		}

		return returnValue.toString();
	}

	/**
	 * Same format as getInitParamNameList, over the runtime list.
	 */
	public String getRuntimeParamNameList()
		throws XQServiceException
	{
		StringBuffer returnValue = new StringBuffer();

		// cycle through the runtime parameters and collect their names
		for (int i = 0; i < runtimeParameters_.size(); i++)
		{
			ParameterDefinition currentParam = getRuntimeParameter(i);

			// add the separation character if we are past the first element
			if (i > 0)
				returnValue.append(",");

			returnValue.append(currentParam.getName());
		}

		return returnValue.toString();
	}

	/**
	 * Wraps every parameter's full definition, init and runtime alike, in one Parameters element,
	 * in construction order.
	 */
	public void writeTheParameterDefinitions(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();
			argStream.startTag("Parameters");

			for (int i = 0; i < this.getNumberOfParameters(); i++)
			{
				ParameterDefinition currentParameter = this.getParameter(i);
				currentParameter.writeParameterDefinition(argStream);
			}

			argStream.closeTags(marker);
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			else
				throw new XQServiceException(e);
		}
	}


	/**
	 * Creates its own stream instead of taking one, writes each parameter's Parameter element
	 * straight after startDocument and returns the stream's text.
	 */
	public String toXML() throws XQServiceException
	{
		try
		{
			XMLOutputStream stream = XMLOutputStreamFactory.create();
			stream.startDocument();
			for (int i = 0; i < allParameters_.size(); i++)
			{
				this.getParameter(i).toXML(stream);
			}
			stream.endDocument();
			return stream.toString();
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			else
				throw new XQServiceException(e);
		}
	}


	/**
	 * Writes a validParams element with an init section and a runtime section, each omitted when
	 * its list is empty. Init parameters use the full form with required and default, runtime ones
	 * the name-only form, and a parameter flagged both ways appears in both sections.
	 */
	public void writeParameterServiceDefinitions(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();

			argStream.startTag("validParams");

			// write out the init parameters
			if (this.getInitializationParameters().size() > 0)
			{
				// This separate marker closes only the init element, so the runtime element opens
				// as its sibling inside validParams rather than nested in init.
				XMLTagMarker initTags = argStream.getTagMarker();
				argStream.startTag("init");

				for (int i = 0; i < this.getInitializationParameters().size(); i++)
				{
					ParameterDefinition currentParam = this.getInitParameter(i);

					currentParam.writeParameterDefinition(argStream);
				}

				argStream.closeTags(initTags);
			}

			// write out the runtime parameters
			if (this.getRuntimeParameters().size() > 0)
			{
				XMLTagMarker runtimeTags = argStream.getTagMarker();
				argStream.startTag("runtime");

				for (int i = 0; i < this.getRuntimeParameters().size(); i++)
				{
					ParameterDefinition currentParam = this.getRuntimeParameter(i);

					currentParam.writeParameterDefinitionRuntime(argStream);
				}

				argStream.closeTags(runtimeTags);
			}

			argStream.closeTags(marker);
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			else
				throw new XQServiceException(e);
		}
	}


	/**
	 * Index access into the init list; every caller loops over indexes below the list's size.
	 */
	private ParameterDefinition getInitParameter(int argIndex)
		throws XQServiceException
	{
		ParameterDefinition returnValue = (ParameterDefinition)this.initializationParameters_.get(argIndex);
		return returnValue;
	}

    private ParameterDefinition getRuntimeParameter(int argIndex)
		throws XQServiceException
	{
		ParameterDefinition returnValue = (ParameterDefinition)this.runtimeParameters_.get(argIndex);
		return returnValue;
	}

	/**
	 * Positional overload of the public getParameter(String); the index runs over every parameter
	 * in construction order.
	 */
	private ParameterDefinition getParameter(int argIndex)
		throws XQServiceException
	{
		ParameterDefinition returnValue = (ParameterDefinition)this.allParameters_.get(argIndex);
		return returnValue;
	}

	private int getNumberOfParameters()
		throws XQServiceException
	{
		return this.allParameters_.size();
	}

	/**
	 * A null owner is refused, so every parameter set is tied to a service.
	 */
	private void setContainedBy(BaseService argService)
		throws XQServiceException
	{
		if (argService == null)
			throw new XQServiceException("The contained by service for parameters cannot be null");

		this.baseService_ = argService;
	}

	/**
	 * Like writeTheParameterDefinitions, but each parameter writes its synopsis, which carries its
	 * descriptions, type and flags.
	 */
	public void writeParameterServiceSynopsis(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();
			argStream.startTag("Parameters");

			for (int i = 0; i < this.allParameters_.size(); i++)
			{
				ParameterDefinition defn = (ParameterDefinition)this.allParameters_.get(i);

				defn.writeParameterSynopsis(argStream);
			}

			argStream.closeTags(marker);
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
			else
				throw new XQServiceException(e);
		}
	}

	/**
	 * areInitialParamsSet_ becomes true once and stays true; areRuntimeParamsSet_ toggles between
	 * set and unset.
	 */
	private boolean areInitialParamsSet_ = false;
	private boolean areRuntimeParamsSet_ = false;
	/**
	 * Keyed by parameter name; the lists below keep construction order, which every loop here
	 * follows.
	 */
	private Hashtable keyedParameters_ = new Hashtable();
	private ArrayList allParameters_ = new ArrayList();
	private ArrayList initializationParameters_ = new ArrayList();
	private ArrayList runtimeParameters_ = new ArrayList();

	private BaseService baseService_;

}
