/*
 * Supplies a minimal concrete service on top of BaseServiceImpl. The constructor hands the base
 * class seven static tables that each hold one entry, and the other methods return fixed metadata
 * such as the name, jar list, lookup list and version 6.0, while service ignores its invocation
 * context.
 */
package com.bradetec.sts.baseService.test;

import com.bradetec.sts.baseService.BaseServiceImpl;
import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.baseService.ParameterDefinitions;
import com.bradetec.xq.XQServiceException;

public class TestServiceImpl extends BaseServiceImpl {
	/**
	 * @throws XQServiceException
	 */
	public TestServiceImpl() throws XQServiceException {
		// The static tables are filled when the class is loaded, before any constructor runs, so
		// they are ready here even though they are declared further down.
		super(NAMES,
			SHORTDESCRIPTIONS,
			LONGDESCRIPTIONS,
			INIT_PARAMETERS,
			RUNTIME_PARAMETERS,
			PARAMETER_TYPES,
			DEFAULT_VALUES);
			
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getDescription()
	 */
	public String getDescription() throws XQServiceException {
		return "Test Service";
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getRequiredJarFiles()
	 */
	public String[] getRequiredJarFiles() throws XQServiceException {
		String[] returnValue = { "sonicfs://Common/Service/test.jar" };
		return returnValue;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getBuildNumber()
	 */
	public int getBuildNumber() throws XQServiceException {
		return 1;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getLookupList()
	 */
	public String[] getLookupList() throws XQServiceException {
		String[] returnValue = { "test" };
		return returnValue;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#isDebug()
	 */
	public boolean isDebug() throws XQServiceException {
		// Debug is reported as on for every call.
		return true;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getMajorVersion()
	 */
	public int getMajorVersion() throws XQServiceException {
		return 6;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#getMinorVersion()
	 */
	public int getMinorVersion() throws XQServiceException {
		return 0;
	}

	/**
	 * @see com.bradetec.sts.baseService.BaseService#service(InvocationContext)
	 */
	public void service(InvocationContext argContext) throws XQServiceException {
		//Do nothing
	}
	
	public String getName() throws XQServiceException {
		return "TestService";
	}

	public static ParameterDefinitions getParameterDefinitions() throws XQServiceException {
		ParameterDefinitions returnValue = null;
		// No definitions are built, so callers of this static method always receive null.
		return returnValue;
	}
	
	/**
	 * Each table below holds exactly one entry, and they reach the base constructor in declaration
	 * order, NAMES first and DEFAULT_VALUES last.
	 */
	private static String[] NAMES = {		
		"ABC"
	};
	private static String[] SHORTDESCRIPTIONS = {
		"Short description"
	};
	private static String[] LONGDESCRIPTIONS = {
		"Long Description"
	};
	private static boolean[] INIT_PARAMETERS = {
		true
	};
	private static boolean[] RUNTIME_PARAMETERS = {
		true
	};
	private static String[] PARAMETER_TYPES = {
		"String"
	};
	private static String[] DEFAULT_VALUES = {
		"Default Value"
	};
}
