/*
 * Gives enrichment types shared configuration, dispatch and XML description. init stores every
 * configured parameter by name and copies partName, partID and XPath into fields; enrich then
 * routes to a named part, an indexed part or the whole message, which subclasses implement. toXML
 * describes the type from the subclass's name, description and capability flags, with hooks for
 * parameters and samples. Helpers split semicolon-separated values, set typed message headers, and
 * check property types against a table built once, lazily, and shared by all instances.
 */
package com.bradetec.sts.enrichment.internal.actions.impl;

import com.bradetec.sts.baseService.InvocationContext;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentType;
import com.bradetec.sts.enrichment.internal.actions.EnrichmentTypeSamples;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLTagMarker;
import com.bradetec.xq.XQMessage;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public abstract class BaseEnrichmentTypeImpl implements EnrichmentType {
	/**
	 * Set from the XPath parameter in init or by setXPath; read by getXPath and
	 * isXPathForTextNode.
	 */
	private String XPathNode_;

	public BaseEnrichmentTypeImpl( String argName, String argDescription ) {
	} // BaseEnrichmentTypeImpl

	/**
	 * When getParameterNames returns null nothing is stored, so partId_ stays INVALID_PART_ID and
	 * partName_ null, and enrich goes to the whole-message path.
	 */
	public void init( EnrichmentTypeConfig argConfig ) throws EnrichmentServiceException {
		try {
			ArrayList parameterNames = argConfig.getParameterNames();
			if ( parameterNames != null ) {
				for ( int i = 0; i < parameterNames.size(); i ++ ) {
					String parameterName = ( String ) parameterNames.get( i );
					String value = argConfig.getParameterValue( parameterName );
					// Hashtable rejects null values, so a parameter whose value is null makes init
					// fail with a wrapped NullPointerException; a repeated name keeps its last
					// value.
					parameters_.put( parameterName, value );
					// Only partName, partID and XPath are also copied into typed fields; every
					// parameter, these included, stays readable through getParameter.
					for ( int p = 0; p < DEFAULT_PARAMETERS.length; p ++ ) {
						if ( parameterName.compareTo( DEFAULT_PARAMETERS[ p ] ) == 0 ) {
							setDefaultParameters( parameterName, value );
						} // if
					} // for
				} // for
			} // if
		} // try
		catch( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // init

	/**
	 * The marker is taken before EnrichmentType opens, so closeTags at the end closes that tag and
	 * anything a subclass hook leaves open.
	 */
	public void toXML( XMLOutputStream argStream ) throws EnrichmentServiceException {
        try {
            XMLTagMarker marker = argStream.getTagMarker();
			argStream.startTag( "EnrichmentType" );
			argStream.writeTag( null, "Name", null, getName() );
			argStream.writeTag( null, "Descritpion", null, getDescription() );
			// The runtime subclass name, which is what EnrichmentTypeFactory instantiates by
			// reflection.
			argStream.writeTag( null, "Classname", null, this.getClass().getName() );

            argStream.writeTag( null, "WorksOnWholeMessage", null, worksOnWholeMessage() );
            argStream.writeTag( null, "WorksOnNamedPart", null, worksOnNamedPart() );
            argStream.writeTag( null, "WorksOnIndexedPart", null, worksOnIndexedPart() );

            // Both hooks below write nothing here, so Parameters and Samples come out empty unless
            // a subclass overrides parametersAsXML or samplesAsXML.
            argStream.startTag( "Parameters" );
            parametersAsXML( argStream );
            argStream.endTag();

            argStream.startTag( "Samples" );
            samplesAsXML( argStream );
            argStream.endTag();

            argStream.closeTags( marker );
		}
		catch( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // toXML

    public abstract boolean worksOnWholeMessage() throws EnrichmentServiceException;
    public abstract boolean worksOnNamedPart() throws EnrichmentServiceException;
    public abstract boolean worksOnIndexedPart() throws EnrichmentServiceException;

    public void parametersAsXML( XMLOutputStream argStream ) throws EnrichmentServiceException {
        // do nothing
    } // parametersAsXML

    public void samplesAsXML( XMLOutputStream argStream ) throws EnrichmentServiceException {

    }

	private void setDefaultParameters( String argParameterName, String argValue ) throws EnrichmentServiceException {
		// Names are matched case-sensitively, so "partid" is stored in the table but leaves the
		// typed fields untouched.
		if ( argParameterName.compareTo( PART_ID_PARAMETER ) == 0 ) {
			// A non-numeric partID fails init with NumberFormatException, which is wrapped. A
			// value of -567 is taken as meaning no part ID, and so is an empty one, as in the
			// enrich overrides that fall back to partName.
			if ( argValue.length() > 0 ) partId_ = Integer.parseInt( argValue );
		} // if 
		else if ( argParameterName.compareTo( PART_NAME_PARAMETER ) == 0 ) {
			// An empty string is stored as given but isPartNameSpecified treats it as unset.
			partName_ = argValue;
		} // else if
		else if ( argParameterName.compareTo( XPATH_PARAMETER ) == 0 ) {
			XPathNode_ = argValue;
		} // else if
	} // setDefaultParameters

	/**
	 * A non-empty part name wins over a part ID: partName "body" with partID "2" goes to
	 * enrichNamedPart("body"), partID "2" alone goes to enrichPartIndex(2), and with neither set
	 * the whole-message path runs.
	 */
	public void enrich( InvocationContext argContext ) throws EnrichmentServiceException {
		try {
            if ( isPartNameSpecified() ) {
                enrichNamedPart( argContext, getPartName() );
            } // if
            else if ( isPartIdSpecified() ) {
                enrichPartIndex( argContext, getPartIndex() );
            } // else if
			else {
                enrichWholeMessagePart( argContext );
			} // else
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // enrich

    protected abstract void enrichNamedPart( InvocationContext argContext, String argPartName ) throws EnrichmentServiceException;

    protected abstract void enrichPartIndex( InvocationContext argContext, int argIndex ) throws EnrichmentServiceException;

	protected abstract void enrichWholeMessagePart( InvocationContext argContext ) throws EnrichmentServiceException;

	/**
	 * Throws unless an XPath has been set to a non-empty string.
	 */
	protected String getXPath() throws EnrichmentServiceException {
		String returnValue = XPathNode_;
		if ( returnValue == null ) throw new EnrichmentServiceException( "Null XPath expression defined for delete node" );
		if ( returnValue.length() == 0 ) throw new EnrichmentServiceException( "No XPath expression defined for delete node" );
		return returnValue;
	} // getXPath

    protected void setXPath( String argXPath ) throws EnrichmentServiceException {
        XPathNode_ = argXPath;
    } // setXPath

    protected boolean isPartNameSpecified() throws EnrichmentServiceException {
        boolean returnValue = false;
        if ( partName_ != null && partName_.length() > 0 ) {
            returnValue = true;
        }
        return returnValue;
    } // isPartNameSpecified

    protected void setPartName( String argPartName ) throws EnrichmentServiceException {
        partName_ = argPartName;
    } // setPartName

    protected boolean isPartIdSpecified() throws EnrichmentServiceException {
        boolean returnValue = false;
        if ( partId_ != INVALID_PART_ID ) {
            returnValue = true;
        }
        return returnValue;
    } // isPartIdSpecified

    /**
     * A non-numeric value throws NumberFormatException unwrapped, since nothing here catches it;
     * passing "-567" makes the part ID count as unset again.
     */
    protected void setPartID( String argPartID ) throws EnrichmentServiceException {
        partId_ = Integer.parseInt( argPartID );
    } // setPartID

	/**
	 * enrich calls this only after isPartNameSpecified, so these checks guard any other caller.
	 */
	private String getPartName() throws EnrichmentServiceException {
		String returnValue = partName_;
		if ( partName_ == null ) throw new EnrichmentServiceException( "Part name is null" );
		if ( partName_.length() == 0 ) throw new EnrichmentServiceException( "Part name is undefiend" );
		return returnValue;
	} // getPartName

	private int getPartIndex() throws EnrichmentServiceException {
		int returnValue = partId_;
		if ( returnValue == INVALID_PART_ID ) throw new EnrichmentServiceException( "The part id is undefined" );
		return returnValue;
	} // getPartIndex

	/**
	 * True when the XPath ends with "text()", e.g. "/order/id/text()", and false for "/order/id".
	 */
	protected boolean isXPathForTextNode() throws EnrichmentServiceException {
		boolean returnValue = false;
		if ( XPathNode_.endsWith( TEXT_XPATH_STRING ) ) 
		{
			returnValue = true;
		} // if
		return returnValue;
	} // isXPathForTextNode

	/**
	 * Returns null when the parameter was not configured.
	 */
	public String getParameter( String argParameterName ) throws EnrichmentServiceException {
		String returnValue = ( String ) parameters_.get( argParameterName );
		return returnValue;
	} // getParameter

	public boolean isParameterDefined( String argParameterName ) throws EnrichmentServiceException {
		boolean returnValue = false;
		if ( parameters_.get( argParameterName ) != null ) returnValue = true;
		return returnValue;
	} // isParameterDefined

	/**
	 * An absent or non-numeric parameter throws NumberFormatException unwrapped; "12" gives 12.
	 */
	public int getIntParameter( String argParameterName ) throws EnrichmentServiceException {
		int returnValue = 0;	
		String value = getParameter( argParameterName );
		returnValue = Integer.parseInt( value );
		return returnValue;
	} // getIntParameter

	public abstract String getName() throws EnrichmentServiceException ;

	public abstract String getDescription() throws EnrichmentServiceException ;

	private String partName_ = null;
	/**
	 * Starts at the sentinel so isPartIdSpecified is false until a non-empty partID is parsed.
	 */
	private int partId_ = INVALID_PART_ID;
	
	/**
	 * Holds every parameter from init keyed by name, typed or not.
	 */
	private Hashtable parameters_ = new Hashtable();
	
	private EnrichmentTypeSamples samples_ = null;

    /**
     * Built on first use by initializePropertyTypes and shared by all instances; volatile so a
     * thread that reads it as non-null also sees the filled table.
     */
    private static volatile Hashtable propertyTypes_;
	
	/**
	 * Sentinel for no part ID; it differs from LAST_PART_INDEX so -1 stays a usable index.
	 */
	private static final int INVALID_PART_ID = -567;
	
	private static final String TEXT_XPATH_STRING = "text()";
	
	public static final String PART_NAME_PARAMETER = "partName";
	public static final String PART_ID_PARAMETER = "partID";
	public static final String XPATH_PARAMETER = "XPath";
	/**
	 * Separator for multi-valued parameters in the two convert methods.
	 */
	private static final String TOKEN = ";";
	
	/**
	 * Parameter names that init also copies into typed fields through setDefaultParameters.
	 */
	private static final String DEFAULT_PARAMETERS [] = { PART_NAME_PARAMETER, PART_ID_PARAMETER, XPATH_PARAMETER };

    public static final String STRING_PROPERTY_TYPE = "string";
    public static final String BOOLEAN_PROPERTY_TYPE = "boolean";
    public static final String INTEGER_PROPERTY_TYPE = "int";
    public static final String DOUBLE_PROPERTY_TYPE = "double";
    /**
     * Source of the table isValidPropertyType checks against.
     */
    public static final String[] VALID_PROPERTY_TYPES = { STRING_PROPERTY_TYPE, BOOLEAN_PROPERTY_TYPE, INTEGER_PROPERTY_TYPE, DOUBLE_PROPERTY_TYPE };

    // designates the last part of a message can be specified as an index
    public static final int LAST_PART_INDEX = -1;

	/**
	 * StringTokenizer skips empty tokens and does not trim, so "a;;b;" gives ["a","b"], "a; b"
	 * gives ["a"," b"], and an empty string gives an empty array.
	 */
	public String[] convertParameterIntoValues( String argParameterValue ) throws EnrichmentServiceException {
		try {
			String returnValue[] = null;
			StringTokenizer tokenString = new StringTokenizer( argParameterValue, TOKEN );
			ArrayList returnValues = new ArrayList();
			while ( tokenString.hasMoreTokens() ) {
				String currentToken = tokenString.nextToken();
				returnValues.add( currentToken );
			} // while
			returnValue = new String[ returnValues.size() ];
			for ( int i = 0; i < returnValues.size(); i ++ ) {
				returnValue[ i ] = ( String ) returnValues.get( i );
			} // for
			return returnValue;
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
				else throw new EnrichmentServiceException( err );
		} // catch
	} // convertParameterIntoValues

	/**
	 * Splits like convertParameterIntoValues, then parses each token: "1;2;3" gives [1,2,3], while
	 * "1; 2" fails on " 2" because parseInt does not trim, and the failure is wrapped.
	 */
	public int[] convertIntParameterIntoValues( String argParameterValue ) throws EnrichmentServiceException {
		try {
			int returnValue[] = null;
			StringTokenizer tokenString = new StringTokenizer( argParameterValue, TOKEN );
			ArrayList returnValues = new ArrayList();
			while ( tokenString.hasMoreTokens() ) {
				String currentToken = tokenString.nextToken();
				returnValues.add( currentToken );
			} // while
			returnValue = new int[ returnValues.size() ];
			for ( int i = 0; i < returnValues.size(); i ++ ) {
				returnValue[ i ] = Integer.parseInt( ( String ) returnValues.get( i ) );
			} // for
			return returnValue;
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
				else throw new EnrichmentServiceException( err );
		} // catch
	} // convertIntParameterIntoValues

    /**
     * The type name matches case-sensitively against the four constants, e.g. ("int", "count",
     * "42") calls setIntHeader("count", 42), while type "Int" is rejected as illegal.
     */
    public void createProperty( XQMessage argMessage, String argPropertyType, String argPropertyName, String argValue ) throws EnrichmentServiceException {
        try {
            if ( argPropertyType.compareTo( STRING_PROPERTY_TYPE ) == 0 ) {
                argMessage.setStringHeader( argPropertyName, argValue );
            } // if
            else if ( argPropertyType.compareTo( INTEGER_PROPERTY_TYPE ) == 0 ) {
                int value = Integer.parseInt( argValue );
                argMessage.setIntHeader( argPropertyName, value );
            } // else if
            else if ( argPropertyType.compareTo( BOOLEAN_PROPERTY_TYPE ) == 0 ) {
                boolean value = false;
                // Only "true" or "false" in any letter case are accepted; "yes" or "1" throw
                // instead of defaulting to false.
                if ( argValue.compareToIgnoreCase( "TRUE" ) == 0 ) {
                    value = true;
                } // if
                else if ( argValue.compareToIgnoreCase( "FALSE" ) == 0 ) {
                    value = false;
                } // else if
                else {
                    throw new EnrichmentServiceException( "A boolean property must be either set to true or false" );
                } // else
                argMessage.setBooleanHeader( argPropertyName, value );
            } // else if
            else if ( argPropertyType.compareTo( DOUBLE_PROPERTY_TYPE ) == 0 ) {
                // An unparseable number throws NumberFormatException, which the catch wraps like
                // the int case.
                double value = Double.parseDouble( argValue );
                argMessage.setDoubleHeader( argPropertyName, value );
            } // else if
            else {
                throw new EnrichmentServiceException( "Illegal property type " + argPropertyType );
            } // else
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch
    } // createProperty

    /**
     * Throws for any type not among string, boolean, int and double; the check is case-sensitive.
     */
    public void validatePropertyType( String argPropertyType ) throws EnrichmentServiceException {
        try {
            if ( !isValidPropertyType( argPropertyType ) ) {
                throw new EnrichmentServiceException( "Invalid property type :: " + argPropertyType );
            } // if   
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch
    } // validatePropertyType

    public boolean isValidPropertyType( String argPropertyType ) throws EnrichmentServiceException {
        try {
            boolean returnValue = false;
            // A quick unlocked check; the synchronized initializer checks again, so only one table
            // is built.
            if ( propertyTypes_ == null ) {
                initializePropertyTypes();
            } // if
            // A null type makes Hashtable.get throw NullPointerException, which the catch wraps.
            if ( propertyTypes_.get( argPropertyType ) != null ) {
                returnValue = true;
            } // if

            return returnValue;
        } // try
        catch( Exception err ) {
            if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
            else throw new EnrichmentServiceException( err );
        } // catch
    } // isValidPropertyType

    /**
     * This locks on the class, as propertyTypes_ is static, and publishes the table only once it
     * is filled.
     */
    private static synchronized void initializePropertyTypes() throws EnrichmentServiceException {
        // Two threads can both see null at the unlocked check, so the test is repeated under the
        // class lock to build the table once.
        if ( propertyTypes_ == null ) {
            Hashtable types = new Hashtable();
            for ( int i = 0; i < VALID_PROPERTY_TYPES.length; i ++ ) {
                types.put( VALID_PROPERTY_TYPES[i], VALID_PROPERTY_TYPES[i] );
            } // for
            propertyTypes_ = types;
        } // if
    } // initializePropertyTypes
}
