/*
 * Describes one service parameter (its name, descriptions, init and runtime flags, type name and
 * default) and hands value storage and conversion to a ParameterType that ParameterTypeFactory
 * builds from this definition. Value calls (setInitialValue, setRuntimeValue,
 * unsetRuntimeParameter, getValue and the typed getters) are forwarded to that type, while the
 * metadata is written either as XML on a caller's XMLOutputStream or as blocks of property lines.
 * Each XML writer takes a tag marker before opening its element and closes back to it, so it
 * leaves the stream at the depth it found it.
 */
package com.bradetec.sts.baseService.impl;

import com.bradetec.sts.baseService.ParameterDefinition;
import com.bradetec.sts.baseService.impl.parameterType.ParameterType;
import com.bradetec.sts.baseService.impl.parameterType.ParameterTypeFactory;
import com.bradetec.sts.xmlstream.XMLAttributes;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQParameters;
import com.bradetec.xq.XQServiceException;

public class ParameterDefinitionImpl implements ParameterDefinition {

	/**
	 * Validation runs before anything else is stored: setName rejects a null or empty name, then
	 * setInitRuntimeParameters rejects a definition that is neither init nor runtime, and its
	 * message can name the parameter only because the name was set first. Type and default are
	 * stored before the factory call, so the factory receives a definition whose fields are
	 * already filled in.
	 */
	public ParameterDefinitionImpl(String	argName,						 
								   String	argShortDescription,
								   String 	argLongDescription,
								   boolean	argInitParameter,
								   boolean	argRuntimeParameter,
								   String	argParameterType,
								   String 	argDefaultValue
								   ) throws XQServiceException
    {
		 setName(argName);
         setInitRuntimeParameters(argInitParameter,argRuntimeParameter);

		this.setParameterType(argParameterType);
		this.setDefaultValue(argDefaultValue);

		// Built once here and never reassigned in this class; every value operation goes through
		// this object.
		implementation_ = ParameterTypeFactory.create(this, argParameterType, argDefaultValue);

		setShortDescription(argShortDescription);
		setLongDescription(argLongDescription);
    }

	/**
	 * Writes the full form: a stringParam element with name and required attributes and a default
	 * child holding defaultValue_. A failure that is already an XQServiceException is rethrown
	 * unchanged, and any other is wrapped in one.
	 */
	public void writeParameterDefinition(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			// Taking the marker before startTag lets closeTags(marker) close this element and
			// anything opened inside it in one step.
			XMLTagMarker marker = argStream.getTagMarker();
			argStream.startTag(this.getRootTag());
			argStream.addAttribute("name", this.getName());
			argStream.addAttribute("required", Boolean.toString(required_));
			argStream.writeTag(null, "default", null, defaultValue_);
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
     * Runtime counterpart of writeParameterDefinition: the same root element, written as a single
     * tag with no required attribute and no default child.
     */
    public void writeParameterDefinitionRuntime(XMLOutputStream argStream)
        throws XQServiceException
    {
		try
		{
            XMLTagMarker marker = argStream.getTagMarker();
            XMLAttributes attrs = new XMLAttributes();

            // Only add attribute for name
            attrs.addAttribute("name", this.getName());

            argStream.writeTag(null, this.getRootTag(), attrs, null);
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
	 * Writes every stored field as its own child of a ParameterDefinition element; the booleans go
	 * to writeTag as they are, whereas writeParameterDefinition turns required_ into a string
	 * first.
	 */
	public void writeParameterSynopsis(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();
			argStream.startTag("ParameterDefinition");
			argStream.writeTag(null, "Name", null, this.getName());
			argStream.writeTag(null, "ShortDescription", null, this.shortDescription_);
			argStream.writeTag(null, "Description", null, this.longDescription_);
			argStream.writeTag(null, "InitParameter", null, this.initParamter_);
			argStream.writeTag(null, "RuntimeParameter", null, this.runtimeParameter_);
			argStream.writeTag(null, "Type", null, this.parameterType_);
			argStream.writeTag(null, "DefaultValue", null, this.defaultValue_);
			argStream.writeTag(null, "Hidden", null, hidden_);;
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
	 * Writes name and type, then lets the ParameterType add its current value inside the
	 * still-open ParameterValue element before the marker closes it.
	 */
	public void writeCurrentState(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();

			argStream.startTag("ParameterValue");

			argStream.writeTag(null, "Name", null, this.getName());
			argStream.writeTag(null, "Type", null, this.parameterType_);

			implementation_.writeCurrentState(argStream);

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
	 * Asks for the parameter by name and passes 1 and a fallback as further arguments: the current
	 * value for an init parameter, read before the new one is set, else the default value.
	 */
	public void setRuntimeValue(XQParameters argParameter)
		throws XQServiceException
	{
		implementation_.setRuntimeValue(argParameter.getParameter(name_, 1, initParamter_ ? this.getValue() : defaultValue_));
	}

	public void unsetRuntimeParameter()
		throws XQServiceException
	{
		implementation_.unsetRuntimeParameter();
	}

    public void setInitialValue(XQParameters argParameter)
		throws XQServiceException
    {
		// The whole parameter set is handed to the type, whereas setRuntimeValue looks the value
		// up here by name first.
		implementation_.setInitialValue(argParameter);
    }

	public String getName() throws XQServiceException
    {
        return name_;
    }

    public boolean isInitParameter()  throws XQServiceException
    {
         return this.initParamter_;
    }

    public boolean isRuntimeParameter()  throws XQServiceException
    {
         return this.runtimeParameter_;
    }


	/**
	 * The typed getters go through getImplementation, so a missing type gives an
	 * XQServiceException with a message rather than a NullPointerException.
	 */
	public boolean getBooleanParameter()
		throws XQServiceException
	{
		return this.getImplementation().getBooleanParameter();
	}

	public int getIntParameter()
		throws XQServiceException
	{
		return this.getImplementation().getIntParameter();
	}

	public long getLongParameter()
		throws XQServiceException
	{
		return this.getImplementation().getLongParameter();
	}

	public String getStringParameter()
		throws XQServiceException
	{
		return this.getImplementation().getStringParameter();
	}

    /**
     * Only null and the empty string are refused; a name made of spaces passes.
     */
    private void setName(String argName) throws XQServiceException
    {
        if (argName == null)
            throw new XQServiceException("Name of a parameter cannot be null");

        if (argName.length() == 0)
            throw new XQServiceException("The length of a parameter name cannot be zero");

        name_ = argName;
    }

    /**
     * With both flags false, ParameterDefinitionsImpl would put the parameter in neither its init
     * list nor its runtime list. name_ must already be set, as the message includes it.
     */
    private void setInitRuntimeParameters(boolean argInitParameter, boolean argRuntimeParameter)
		throws XQServiceException
    {
         if (argInitParameter == false && argRuntimeParameter == false)
            throw new XQServiceException("The init and runtime parameters for the property " +
                                          name_ +
                                          " cannot both be false");

         initParamter_ = argInitParameter;
         runtimeParameter_ = argRuntimeParameter;
    }

    private void setParameterType(String argParameterType)
		throws XQServiceException
	{
		parameterType_ = argParameterType;
	}

	private void setDefaultValue(String argValue)
		throws XQServiceException
	{
		defaultValue_ = argValue;
	}

	private ParameterType getImplementation()
		throws XQServiceException
	{
		ParameterType returnValue = this.implementation_;
		if (returnValue == null )
			throw new XQServiceException("The implementation for the parameter has not been specified");

		return returnValue;
	}

	private void setShortDescription(String argValue)
		throws XQServiceException
	{
		shortDescription_ = argValue;
	}

	private void setLongDescription(String argValue)
		throws XQServiceException
	{
		longDescription_ = argValue;
	}

	/**
	 * Writes a Parameter element holding the name, and the ParameterType adds its own content
	 * before the marker closes the element.
	 */
	public void toXML(XMLOutputStream argStream) throws XQServiceException
	{
		try
		{
			XMLTagMarker marker = argStream.getTagMarker();

			argStream.startTag("Parameter");

			argStream.writeTag(null, "Name", null, this.getName());

			implementation_.toXML(argStream);

			argStream.closeTags(marker);
		}
		catch (Exception e)
		{
			if (e instanceof XQServiceException)
				throw (XQServiceException)e;
		}

	}

	/**
	 * Every definition uses this root tag, whatever parameterType_ holds, in both
	 * writeParameterDefinition and writeParameterDefinitionRuntime.
	 */
	private String getRootTag() throws XQServiceException
	{
		return "stringParam"; // hard-code to this
	}


	/**
	 * Builds key = value lines framed by blank lines, all under the initParam.<name>. prefix. For
	 * a parameter named timeout of type int, the type line reads initParam.timeout.type = int. A
	 * null description or default comes out as the text null, as Java string concatenation does.
	 */
	public String getInitPropertyDefinition()
			throws XQServiceException
	{
		StringBuffer returnValue = new StringBuffer();

		returnValue.append("\n");
		returnValue.append("initParam." + this.getName() + ".name         = " + this.getName() + "\n");
		returnValue.append("initParam." + this.getName() + ".displayName  = " + this.getName() + "\n");
		returnValue.append("initParam." + this.getName() + ".shortDesc    = " + this.shortDescription_ + "\n");
		returnValue.append("initParam." + this.getName() + ".type         = " + this.parameterType_ + "\n");
		returnValue.append("initParam." + this.getName() + ".required     = " + this.required_ + "\n");
		returnValue.append("initParam." + this.getName() + ".defaultValue = " + this.defaultValue_ + "\n");
		returnValue.append("initParam." + this.getName() + ".hidden       = " + this.hidden_ + "\n");
		returnValue.append("initParam." + this.getName() + ".longDesc     = " + this.longDescription_ + "\n");
		returnValue.append("\n");

		return returnValue.toString();
	}

	/**
	 * Same block as getInitPropertyDefinition under the runtimeParam. prefix, so a parameter that
	 * is both init and runtime can emit both blocks without their keys clashing.
	 */
	public String getRuntimePropertyDefintion()
		throws XQServiceException
	{
		StringBuffer returnValue = new StringBuffer();

		returnValue.append("\n");
		returnValue.append("runtimeParam." + this.getName() + ".name         = " + this.getName() + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".displayName  = " + this.getName() + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".shortDesc    = " + this.shortDescription_ + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".type         = " + this.parameterType_ + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".required     = " + this.required_ + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".defaultValue = " + this.defaultValue_ + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".hidden       = " + this.hidden_ + "\n");
		returnValue.append("runtimeParam." + this.getName() + ".longDesc     = " + this.longDescription_ + "\n");
		returnValue.append("\n");

		return returnValue.toString();
	}


	/**
	 * Returns the type text exactly as passed to the constructor; nothing is converted or checked
	 * here.
	 */
	public String getParameterTypeTagName() throws XQServiceException
	{
		String returnValue = this.parameterType_;
		return returnValue;
	}


	/**
	 * setRuntimeValue calls this to get the current value of an init parameter before replacing
	 * it.
	 */
	public String getValue()
			throws XQServiceException
	{
		return implementation_.getValue();
	}


	private String	name_;
	private String 	shortDescription_;
	private String	longDescription_;
	/**
	 * Set together with runtimeParameter_ by setInitRuntimeParameters, which makes sure at least
	 * one of the two is true.
	 */
	private boolean initParamter_;
	private boolean	required_;
	private boolean hidden_;
	private boolean runtimeParameter_;
	private String  parameterType_;
	private String	defaultValue_;
	private ParameterType implementation_;

}
