package com.bradetec.sts.enrichment.internal;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.bradetec.xq.host.ServiceRunner;

/**
 * Runs EnrichmentService in the host runner on an enrichment configuration and a message made
 * of files, and returns what the runner prints. Files a type reads through sonicfs:/// are written
 * under a temporary sonicfs root that also holds the enrichment definitions.
 */
abstract class EnrichmentTypeTestSupport {

	/** An XML part with three leaf elements and a date, and a text part next to it */
	static final String ORDER = "<Order><Id>A1</Id><Name>Widget</Name><Code>ny</Code><Card>1234567812345678</Card><Date>2024-03-05</Date></Order>";
	static final String NOTE = "plain note";

	private static final String DEFINITIONS = "Common/Services/EnrichmentService/EnrichmentDefinitions.xml";
	/**
	 * Read once at class load, before setUpSonicFS replaces it, so it keeps the module root for
	 * copying and restoring.
	 */
	private static final String ROOT = System.getProperty( "sonicfs.root" );

	@TempDir
	Path dir_;

	@BeforeEach
	void setUpSonicFS() throws Exception {
		Path definitions = dir_.resolve( "sonicfs" ).resolve( DEFINITIONS );
		Files.createDirectories( definitions.getParent() );
		// Only the definitions are copied, so any other file a type reads must be written with
		// sonicfs().
		Files.copy( Path.of( ROOT, DEFINITIONS ), definitions );
		// The property is process-wide, so tests that change it must not run in parallel.
		System.setProperty( "sonicfs.root", dir_.resolve( "sonicfs" ).toString() );
	}

	@AfterEach
	void restoreSonicFS() {
		// Restored after each test so later tests and classes see the module root again.
		System.setProperty( "sonicfs.root", ROOT );
	}

	/** Writes a file under the sonicfs root and returns its sonicfs:/// URL */
	String sonicfs( String argPath, String argContents ) throws Exception {
		Path file = dir_.resolve( "sonicfs" ).resolve( argPath );
		Files.createDirectories( file.getParent() );
		Files.writeString( file, argContents );
		return "sonicfs:///" + argPath;
	}

	/** Writes a message part file; the file name becomes the content id */
	String part( String argName, String argContents ) throws Exception {
		Path file = dir_.resolve( "parts" ).resolve( argName );
		Files.createDirectories( file.getParent() );
		Files.writeString( file, argContents );
		return file.toString();
	}

	/** The order and note parts, in that order */
	String[] orderAndNote() throws Exception {
		return new String[] { part( "order.xml", ORDER ), part( "note.txt", NOTE ) };
	}

	/** An EnrichmentType element; the arguments are parameter name and value pairs */
	static String type( String argName, String... argParameters ) {
		StringBuilder returnValue = new StringBuilder( "<EnrichmentType name=\"" + argName + "\">" );
		// Arguments must come in pairs; an odd count throws ArrayIndexOutOfBoundsException. Only
		// values are escaped, names are written as given.
		for ( int i = 0; i < argParameters.length; i += 2 ) {
			returnValue.append( "<Parameter name=\"" + argParameters[ i ] + "\">" + escape( argParameters[ i + 1 ] ) + "</Parameter>" );
		}
		return returnValue.append( "</EnrichmentType>" ).toString();
	}

	/** A sequential configuration with one Enrichment holding the given types */
	static String config( String... argTypes ) {
		// All types share one Enrichment without a condition, so they run in the order given.
		return "<Enrichments><Enrichment>" + String.join( "", argTypes ) + "</Enrichment></Enrichments>";
	}

	static String escape( String argValue ) {
		// & goes first; otherwise the & of an inserted &lt; would become &amp;lt;.
		return argValue.replace( "&", "&amp;" ).replace( "<", "&lt;" ).replace( ">", "&gt;" );
	}

	/**
	 * Runs the service with the configuration as its EnrichmentFile parameter; the arguments are
	 * header=value pairs and part files, as on the runner's command line.
	 */
	String run( String argConfig, String... argHeadersAndParts ) throws Exception {
		Path config = dir_.resolve( "enrichments.xml" );
		Files.writeString( config, argConfig );
		Path parameters = dir_.resolve( "enrichment.properties" );
		// The configuration reaches the service only through the file parameter, never as a
		// message part.
		Files.writeString( parameters, "EnrichmentFile=@enrichments.xml\n" );
		ArrayList args = new ArrayList();
		args.add( "com.bradetec.sts.enrichment.EnrichmentService" );
		args.add( parameters.toString() );
		// Headers and parts keep the given order after the class and properties file.
		for ( String argument : argHeadersAndParts ) args.add( argument );
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ServiceRunner.run( ( String[] ) args.toArray( new String[ 0 ] ), new PrintStream( out, true, "UTF-8" ) );
		return out.toString( "UTF-8" );
	}

	/** Fails, showing the whole output, unless it contains each expected text */
	static void assertPrinted( String argOutput, String... argExpected ) {
		for ( String expected : argExpected ) {
			org.junit.jupiter.api.Assertions.assertTrue( argOutput != null && argOutput.contains( expected ), "expected \"" + expected + "\" in:\n" + argOutput );
		}
	}

	/** Fails, showing the whole output, if it contains the text */
	static void assertNotPrinted( String argOutput, String argUnexpected ) {
		org.junit.jupiter.api.Assertions.assertFalse( argOutput.contains( argUnexpected ), "did not expect \"" + argUnexpected + "\" in:\n" + argOutput );
	}

	/** The printed content of part argIndex of the outgoing message, from its line to the next part line */
	static String partOf( String argOutput, int argIndex ) {
		// The colon keeps "part 1" from matching "part 10"; e.g. part 1 runs from "  part 1: " to
		// the next "\n  part " or the end.
		int start = argOutput.indexOf( "  part " + argIndex + ": " );
		// Null when there is no such part, so callers can assert that a part is absent.
		if ( start < 0 ) return null;
		int end = argOutput.indexOf( "\n  part ", start + 1 );
		return end < 0 ? argOutput.substring( start ) : argOutput.substring( start, end );
	}
}
