package com.bradetec.sts.baseService;

import com.bradetec.sts.baseService.exceptions.ESBServiceNotInitializedCorrectlyException;
import com.bradetec.sts.baseService.impl.InvocationContextImpl;
import com.bradetec.sts.baseService.impl.InvocationContextsImpl;
import com.bradetec.sts.baseService.impl.LocalParameters;
import com.bradetec.sts.baseService.impl.LocalParametersFactory;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.xq.XQInitContext;
import com.bradetec.xq.XQService;
import com.bradetec.xq.XQServiceContext;
import com.bradetec.xq.XQServiceException;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.TimeZone;

/**
 * The base of every service of the framework. A service passes its parameters to the constructor
 * as seven parallel arrays (index i of each describes parameter i) and implements
 * service(InvocationContext); the base reads the init parameters in init, and for each incoming
 * envelope sets the runtime parameters on an InvocationContext, calls the service, and resets them.
 */
public abstract class BaseServiceImpl implements BaseService, XQService
{
	/**
	 * @param argNames - the parameter names
	 * @param argShortDescriptions - a short description of each parameter
	 * @param argLongDescriptions - a long description of each parameter
	 * @param argInitParameters - true where the parameter is read at init
	 * @param argRuntimeParameters - true where the parameter is read for each message
	 * @param argParameterType - String, Integer, boolean, stringFile or Long
	 * @param argDefaultValue - the value used when the parameter is not given
	 * @exception XQServiceException - Thrown if the arrays do not describe valid parameters
	 */
	public BaseServiceImpl(
		String[] argNames,
		String[] argShortDescriptions,
		String[] argLongDescriptions,
		boolean[] argInitParameters,
		boolean[] argRuntimeParameters,
		String[] argParameterType,
		String[] argDefaultValue) throws XQServiceException
	{
		// All seven arrays are checked here. Arrays of different lengths, a parameter that is
		// neither init nor runtime, or an unknown type make the factory throw XQServiceException.
		parameterDefinitions_ = ParameterDefinitionsFactory.create(this, argNames,
			argShortDescriptions, argLongDescriptions,
			argInitParameters, argRuntimeParameters,
			argParameterType, argDefaultValue);
	}

	/**
	 * Reads the init parameters, builds the invocation contexts, then calls init(InitParameters).
	 */
	public void init(final XQInitContext argInitContext) throws XQServiceException
	{
		try {
			// Parameters are read before the contexts are built and before the hook runs, so an
			// override of init(InitParameters) can read every init parameter.
			parameterDefinitions_.initializeParameters(argInitContext);

			// Host name, address and time zone offset are taken once, at init. The offset is in
			// milliseconds, e.g. 3600000 for one hour ahead of UTC.
			InetAddress localMachine = InetAddress.getLocalHost();
			LocalParameters localParameters = LocalParametersFactory.create(localMachine.getHostName(),
				localMachine.getHostAddress(), TimeZone.getDefault().getOffset(System.currentTimeMillis()));

			// invocationContexts_ is set only here, so service() refuses every call until init has
			// got this far.
			invocationContexts_ = new InvocationContextsImpl(new InvocationContextImpl(parameterDefinitions_, localParameters));

			init(new InitParameters() {
				public XQInitContext getInitContext() {
					return argInitContext;
				}
			});
		}
		catch (Exception e) {
			// Service exceptions pass through unchanged; anything else, such as an
			// UnknownHostException from getLocalHost, is wrapped.
			if (e instanceof XQServiceException) {
				throw (XQServiceException) e;
			}
			throw new XQServiceException(e);
		}
	}

	/**
	 * Called at the end of init, once the init parameters are set. Does nothing unless overridden.
	 */
	public void init(InitParameters argInitParameters) throws XQServiceException
	{
	}

	/**
	 * Runs service(InvocationContext) once for each incoming envelope, with the runtime parameters
	 * of this call set on the listener's context, and resets the context after each envelope.
	 */
	public void service(XQServiceContext argServiceContext) throws XQServiceException
	{
		try {
			// Without init there are no contexts, so the call fails with a clear error instead of
			// a NullPointerException.
			if (invocationContexts_ == null) {
				throw new ESBServiceNotInitializedCorrectlyException("The service " + getName() + " has not been initialized");
			}

			// The context is looked up once per call, by listener id, and reused for every
			// envelope of that call.
			InvocationContext context = invocationContexts_.getInvocationContext(argServiceContext.getCurrentListener());

			while (argServiceContext.hasNextIncoming()) {
				// Sets this envelope's runtime parameters. A parameter not given for this message
				// reads as its init value, or else as its default.
				context.initialize(argServiceContext, argServiceContext.getNextIncoming());
				try {
					service(context);
				}
				finally {
					// Runs even when the service throws, so the runtime values, variables and
					// envelope of one message do not carry into the next.
					context.endServiceCall();
				}
			}
		}
		catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw (XQServiceException) e;
			}
			throw new XQServiceException(e);
		}
	}

	public void destroy()
	{
	}

	public boolean isDebug() throws XQServiceException
	{
		return false;
	}

	/**
	 * The service header (name, description, version, class, jars, lookup list, parameter name
	 * lists) followed by the initParam. block of each init parameter and the runtimeParam. block of
	 * each runtime parameter.
	 */
	public String getPropFileDefinition() throws XQServiceException
	{
		StringBuffer returnValue = new StringBuffer();

		returnValue.append("service.name          = " + getName() + "\n");
		returnValue.append("service.description   = " + getDescription() + "\n");
		returnValue.append("service.version       = " + getVersion() + "\n");
		returnValue.append("service.class         = " + getClass().getName() + "\n");
		// String.join throws on a null array, so getRequiredJarFiles and getLookupList must return
		// an array, empty when there is nothing to list.
		returnValue.append("service.jarFiles      = " + String.join(",", getRequiredJarFiles()) + "\n");
		returnValue.append("service.lookupList    = " + String.join(",", getLookupList()) + "\n");
		returnValue.append("service.initParams    = " + parameterDefinitions_.getInitParamNameList() + "\n");
		returnValue.append("service.runtimeParams = " + parameterDefinitions_.getRuntimeParamNameList() + "\n");

		// Init blocks come before runtime blocks. A parameter that is both gets one of each, e.g.
		// initParam.ABC and runtimeParam.ABC.
		ArrayList initParameters = parameterDefinitions_.getInitializationParameters();
		for (int i = 0; i < initParameters.size(); i++) {
			returnValue.append(((ParameterDefinition) initParameters.get(i)).getInitPropertyDefinition());
		}

		ArrayList runtimeParameters = parameterDefinitions_.getRuntimeParameters();
		for (int i = 0; i < runtimeParameters.size(); i++) {
			returnValue.append(((ParameterDefinition) runtimeParameters.get(i)).getRuntimePropertyDefintion());
		}

		return returnValue.toString();
	}

	/**
	 * The service type document: name, description, class, jar files and the validParams init and
	 * runtime entries.
	 */
	public String getXMLServiceDefinition() throws XQServiceException
	{
		try {
			XMLOutputStream stream = XMLOutputStreamFactory.create();
			stream.startDocument();
			// The endTag after the loop closes classpath; the one after the parameter definitions
			// closes serviceType.
			stream.startTag("serviceType");
			stream.addAttribute("name", getName());
			stream.writeTag(null, "description", null, getDescription());
			stream.writeTag(null, "class", null, getClass().getName());
			stream.startTag("classpath");
			String[] jarFiles = getRequiredJarFiles();
			for (int i = 0; i < jarFiles.length; i++) {
				stream.writeTag(null, "url", null, jarFiles[i]);
			}
			stream.endTag();
			// Writes validParams with its init and runtime entries inside serviceType.
			parameterDefinitions_.writeParameterServiceDefinitions(stream);
			stream.endTag();
			stream.endDocument();
			return stream.toString();
		}
		catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw (XQServiceException) e;
			}
			throw new XQServiceException(e);
		}
	}

	/**
	 * The synopsis document: name, description, version, lookup list and one ParameterDefinition
	 * per parameter.
	 */
	public String getXMLSynopsis() throws XQServiceException
	{
		try {
			XMLOutputStream stream = XMLOutputStreamFactory.create();
			stream.startDocument();
			stream.startTag("ServiceSynopsis");
			stream.writeTag(null, "Name", null, getName());
			stream.writeTag(null, "Description", null, getDescription());
			stream.writeTag(null, "Version", null, getVersion());
			// The endTag after the loop closes LookupList; the one after the parameters closes
			// ServiceSynopsis.
			stream.startTag("LookupList");
			String[] lookupList = getLookupList();
			for (int i = 0; i < lookupList.length; i++) {
				stream.writeTag(null, "Lookup", null, lookupList[i]);
			}
			stream.endTag();
			parameterDefinitions_.writeParameterServiceSynopsis(stream);
			stream.endTag();
			stream.endDocument();
			return stream.toString();
		}
		catch (Exception e) {
			if (e instanceof XQServiceException) {
				throw (XQServiceException) e;
			}
			throw new XQServiceException(e);
		}
	}

	/**
	 * major.minor.build
	 */
	private String getVersion() throws XQServiceException
	{
		// E.g. major 6, minor 0 and build 1 give 6.0.1.
		return getMajorVersion() + "." + getMinorVersion() + "." + getBuildNumber();
	}

	/**
	 * The service's parameters. Not exposed through an instance getParameterDefinitions(), which
	 * subclasses may declare as static.
	 */
	private ParameterDefinitions parameterDefinitions_;

	/**
	 * Null until init has run.
	 */
	private InvocationContexts invocationContexts_;
}
