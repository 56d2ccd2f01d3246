package com.bradetec.sts.baseService;

import com.bradetec.xq.XQServiceException;

/**
 * Describes a service built on the base service framework: its identity and version, the
 * work it does for one message, and the three descriptions the tools write out.
 */
public interface BaseService
{
	public String getName() throws XQServiceException;

	public String getDescription() throws XQServiceException;

	public String[] getRequiredJarFiles() throws XQServiceException;

	/**
	 * The last part of the version major.minor.build; e.g. major 6, minor 0 and build 1 print as
	 * 6.0.1.
	 */
	public int getBuildNumber() throws XQServiceException;

	/**
	 * Each entry becomes a Lookup element of the synopsis and is joined with commas into
	 * service.lookupList.
	 */
	public String[] getLookupList() throws XQServiceException;

	public boolean isDebug() throws XQServiceException;

	public int getMajorVersion() throws XQServiceException;

	public int getMinorVersion() throws XQServiceException;

	/**
	 * Processes the message held by the context.
	 */
	public void service(InvocationContext argContext) throws XQServiceException;

	/**
	 * @return the properties file text: the service header followed by the initParam. and
	 * runtimeParam. blocks
	 */
	public String getPropFileDefinition() throws XQServiceException;

	/**
	 * @return the ESB service type XML with the validParams init and runtime entries
	 */
	public String getXMLServiceDefinition() throws XQServiceException;

	/**
	 * @return the XML synopsis with one ParameterDefinition per parameter
	 */
	public String getXMLSynopsis() throws XQServiceException;
}
