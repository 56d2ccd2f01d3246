/*
 * Builds message content from template files through GenFile: setup parses the msgtemplate file,
 * and setupProperties separately parses the msgproperties file. Each generate call sets the
 * template variable destinationnum to the caller's destination number and renders iteration iter
 * into a byte buffer. That buffer is returned as bytes, as a string, or parsed as key=value
 * properties for map messages. Object messages are not supported.
 */
package com.galletro.perf.harness;

import com.galletro.perf.gen.GenFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.Properties;

public class TemplateMsgGenerator
           extends MsgGenerator {

     GenFile generator;
     /**
      * Kept apart from the body template; generateProperties works only after setupProperties has
      * created it.
      */
     GenFile propertiesGenerator;

     public void setup() {
          generator = new GenFile(System.err, params);
          generator.parseFile(params.getString("msgtemplate"));
     }

     protected void setupProperties() {
          propertiesGenerator = new GenFile(System.err, params);
          propertiesGenerator.parseFile(params.getString("msgproperties"));
     }

     public byte[] generateBytes(int destnum, int iter) {
          ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
          generateByteContent(bytesOut, destnum, iter);
          return bytesOut.toByteArray();
     }

     public String generateText(int destnum, int iter) {
          ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
          generateByteContent(bytesOut, destnum, iter);
          // Converts the bytes with the platform default charset.
          return bytesOut.toString();
     }

     public Serializable generateObject(int destnum, int iter) {
          throw new RuntimeException("Message generator class TemplateMsgGenerator cannot generate message type Object");
     }

     public Properties generateMap(int destnum, int iter) {
          Properties props = new Properties();
          ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
          generateByteContent(bytesOut, destnum, iter);
          try {
               // The rendered template must be in Properties file format, e.g. key=value lines; a
               // read error is stored as an entry instead of thrown, unlike in generateProperties.
               props.load(new ByteArrayInputStream(bytesOut.toByteArray()));
          }
          catch (IOException e) {
               props.setProperty("TemplateMsgGenerator Error", e.getMessage());
          }
          return props;
     }

     public Properties generateProperties(int destnum, int iter) {
          Properties msgProps = new Properties();

          // Yields a string like {destinationnum=3} for destination 3; it is set again before each
          // render, so one parsed template serves every destination.
          String newVars = "{destinationnum="+destnum+"}";
     	 propertiesGenerator.setVariables(newVars);

          ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
          propertiesGenerator.generate(iter, bytesOut);
          try {
               msgProps.load(new ByteArrayInputStream(bytesOut.toByteArray()));
          }
          catch (IOException e) {
               throw new RuntimeException("TemplateMsgGenerator: failed to instantiate output Properties obj.", e);
          }
          return msgProps;
     }

     private void generateByteContent(OutputStream bytesOut, int destnum, int iter) {
          String newVars = "{destinationnum="+destnum+"}";
     	 generator.setVariables(newVars);
          generator.generate(iter, bytesOut);
          // Only the first iteration is echoed; bytesOut.toString() shows the text because every
          // caller passes a ByteArrayOutputStream.
          if (TestParams.isVerbose && iter==0) {
               System.err.println("\nFirst generated message:");
               System.err.println(bytesOut.toString());
          }
     }

}
