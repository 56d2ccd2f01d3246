package com.bradetec.sts.enrichment.internal.actions;

import com.bradetec.sts.baseService.utils.sonicFS.SonicFS;
import com.bradetec.sts.enrichment.EnrichmentService;
import com.bradetec.sts.enrichment.EnrichmentServiceException;
import com.bradetec.sts.enrichment.config.EnrichmentTypeConfig;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigs;
import com.bradetec.sts.enrichment.config.definitions.EnrichmentDefinitionConfigsFactory;
import com.bradetec.sts.xmlstream.XMLOutputStream;
import com.bradetec.sts.xmlstream.XMLOutputStreamFactory;
import com.bradetec.sts.xmlstream.XMLTagMarker;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * Static registry that maps enrichment action names to implementing class names. It must be filled
 * once through initialize before create can build any enrichment type.
 */
public class EnrichmentTypeFactory {
	
	/**
	 * Null means the factory has not been initialized. Once set it is never cleared, so initialize
	 * can succeed only once per class loader.
	 */
	private static Hashtable sActions_ = null;
	
	/**
	 * Initializes the factory from the definitions file the service reads, unless already done,
	 * then writes the Enrichments XML document to standard output. Any failure is printed as a
	 * stack trace instead of being thrown.
	 */
	public static void main( String argv[] ) {
		try {
			
			if ( !isInitialized() ) initialize( EnrichmentDefinitionConfigsFactory.create( SonicFS.getFileFromDS( EnrichmentService.ENRICHMENT_DEFN_FILE ) ) );
			XMLOutputStream s = XMLOutputStreamFactory.create();
			s.startDocument();
			s = getEnrichmentsAsXML( s );
			s.endDocument();
			System.out.println ( s.toString() );
		} // try
		catch ( Exception err ) {
			err.printStackTrace();
		} // catch

	}
	
	/** Returns whether the factory has been properly initialized
	 * with a number of actions
	 * @return
	 */
	public static boolean isInitialized() {
		boolean returnValue = false;
		if ( sActions_ != null ) returnValue = true;
		return returnValue;
	} // isInitialized
	
	/** This method initializes the factory with a number of
	 * enrichment actions defined in an action definition configuration
	 * object.
	 * @param argEnrichDefns The action definition configuration object
	 * which defines the enrichment actions with which to initialize
	 * the action factory.
	 */
	public static void initialize( EnrichmentDefinitionConfigs argEnrichDefns ) throws EnrichmentServiceException {
		try {
			// An empty definition list is rejected, so a successful initialize always leaves at
			// least one entry in the map.
			if ( argEnrichDefns.size() == 0 ) throw new EnrichmentServiceException( "No Enrichments are defined" );
			// A second call is rejected here rather than merging with or replacing the existing
			// mappings.
			if ( sActions_ != null ) throw new EnrichmentServiceException( "The " + "EnrichmentTypeFactory" + " has already been initialized" );
			
			sActions_ = new Hashtable();
			for ( int i = 0; i < argEnrichDefns.size(); i ++ ) {
				// If two definitions share a name, the later one overwrites the earlier one. A
				// null name or class name makes Hashtable throw, and that error is rethrown as
				// EnrichmentServiceException.
				sActions_.put( argEnrichDefns.get( i ).getName(), argEnrichDefns.get( i ).getClassName() ); 
			} // for
		} // try
		catch ( Exception err ) {
			// Exceptions that are already EnrichmentServiceException pass through unchanged. Any
			// other exception is wrapped, so callers only ever see this one checked type.
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // initialize
	
	/** This method creates new objects which represent the enrichment
	 * actions which match the names of the action parameter.
	 * @return The enrichment action which corresponds to the name of the action parameter.
	 */
	public static EnrichmentType create( EnrichmentTypeConfig argConfig ) throws EnrichmentServiceException {
			
		try {
			EnrichmentType returnValue = null;
			String classname = getClassnameForAction( argConfig.getName() );
			
			// The class is loaded by name and built with its no-argument constructor. It must
			// implement EnrichmentType, or the cast below throws ClassCastException, which is then
			// wrapped.
			Class actionClass = Class.forName( classname );
			Object actionObj = actionClass.newInstance();
			
			EnrichmentType enrichment =  ( EnrichmentType ) actionObj;
			// init runs before the instance is returned, so callers never receive an unconfigured
			// enrichment type.
			enrichment.init( argConfig );
			returnValue = enrichment;
			
			return returnValue;
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // create
	
	/** This method maps the name of an action as specified in the parameter to the 
	 * class which implements the specific action.
	 * @param argAction The name of the action for which to return the associated class name.
	 * @return The name of the class which implements the action specified by the action parameter.
	 */
	private static String getClassnameForAction( String argAction ) throws EnrichmentServiceException {
		String returnValue, classname;
		try {
			returnValue = null;
			// If create is called before initialize, it fails here with a clear message instead of
			// a NullPointerException.
			if ( sActions_ == null ) throw new EnrichmentServiceException( "The " + "EnrichmentTypeFactory" + " has not been initialized" );
			classname = ( String ) sActions_.get( argAction );
			if ( classname == null ) throw new EnrichmentServiceException( "The class for enrichment action " + argAction + " cannot be found" );
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
		// Only reached when classname is non-null, because both null cases threw above.
		returnValue = classname;
		return returnValue;
	} // getClassnameForAction
	
	/**
	 * Returns the same stream it was given. The tag marker taken before opening Enrichments lets
	 * closeTags close everything opened here. Each registered action writes its description
	 * inside the tag, in name order.
	 */
	public static XMLOutputStream getEnrichmentsAsXML( XMLOutputStream argStream ) throws EnrichmentServiceException {
		try {
			
			XMLOutputStream returnValue = argStream;
			
			XMLTagMarker marker = returnValue.getTagMarker();
			
			returnValue.startTag( "Enrichments" );
			String currentAction = null;
			String classname = null;
			for ( Iterator i = new TreeSet( sActions_.keySet() ).iterator(); i.hasNext(); ) {
				currentAction = ( String ) i.next();
				classname = ( String ) sActions_.get( currentAction );
				( ( EnrichmentType ) Class.forName( classname ).newInstance() ).toXML( returnValue );
			} // for
			argStream.closeTags( marker );
			
			return returnValue;
		} // try
		catch ( Exception err ) {
			if ( err instanceof EnrichmentServiceException ) throw ( EnrichmentServiceException ) err;
			else throw new EnrichmentServiceException( err );
		} // catch
	} // getEnrichmentsAsXML

}
