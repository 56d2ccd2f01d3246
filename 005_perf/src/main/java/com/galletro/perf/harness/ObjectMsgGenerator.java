/*
 * Builds Object-type message bodies by creating the class named in objectmsgclass once in setup
 * and returning that same instance from every generateObject call. Bytes, text and map generation
 * always throw. If the instance implements the nested ObjectGenerator interface, it gets the test
 * parameters once at setup and a nextItr(destnum) call before each return, so it can change its
 * own state per message. DefaultMsgObject is one such implementation, sized by the numobjects
 * parameter.
 */
package com.galletro.perf.harness;

import java.io.Serializable;
import java.util.Properties;

public class ObjectMsgGenerator
           extends MsgGenerator {

     /**
      * Single instance shared by every generateObject call; null until setup succeeds.
      */
     Object obj_;

     public void setup() {
          if (msgType == OBJECT_MSG_TYPE) {
               try {
                    // Needs an accessible no-arg constructor; any reflection failure is printed
                    // and then rethrown as a RuntimeException.
                    obj_ = Class.forName(params.getString("objectmsgclass")).newInstance();
               }
               catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException("ObjectMsgGenerator: Cannot instantiate object", e);
               }
               if (obj_ instanceof ObjectGenerator) {
                    ((ObjectGenerator)obj_).setup(params);
               }
          }
          else {
               throw new RuntimeException("ObjectMsgGenerator: Input param 'msgType' must be 'object', not" + msgType);
          }
     }

     public byte[] generateBytes(int destnum, int iter) {
          throw new RuntimeException("ObjectMsgGenerator: Cannot generate Bytes message.");
     }

     public String generateText(int destnum, int iter) {
          throw new RuntimeException("ObjectMsgGenerator: Cannot generate Text message.");
     }

     public Serializable generateObject(int destnum, int iter) {
          if (obj_ instanceof ObjectGenerator) {
               ((ObjectGenerator)obj_).nextItr(destnum);
          }
          // Throws ClassCastException if the configured class is not Serializable; callers receive
          // the same mutated object each time, not a copy.
          return (Serializable)obj_;
     }

     public Properties generateMap(int destnum, int iter) {
          throw new RuntimeException("ObjectMsgGenerator: Cannot generate Map message.");
     }


     public interface ObjectGenerator extends Serializable {
          public void setup(Properties props);

          public void nextItr(int destnum);       
     }

     static class DefaultMsgObject implements ObjectGenerator {
          private int counter_ = 0;
          private String strng_ = null;
          private String[] members_ = new String[0];
          private Properties props_;
          public static final long serialVersionUID = 487075002L;

          public void setup(Properties props) {
               props_= new Properties();

               // Stays 4 when numobjects is absent or not an integer, since parseInt throws
               // NumberFormatException on both null and non-numeric text.
               int numObjects = 4;
               try {
                    numObjects = Integer.parseInt(props.getProperty("numobjects"));
               }
               catch (NumberFormatException e) {
               }
              
               // Only the excess over 4 becomes filler strings, e.g. numobjects=10 gives 6
               // members_ entries, while values up to 4 leave members_ empty.
               if (numObjects > 4) {
                    int sz = numObjects - 4;
                    members_ = new String[sz];
                    for (int i = 0; i<sz; i++)
                         members_[i] = "aawsqljfljsljlwienvline 1287124876954951........";
               }
          }

          /**
           * Relies on setup having created props_; counter_ numbers messages from 1 upward across
           * all destinations.
           */
          public void nextItr(int destnum) {
               counter_++;
               strng_ = "Generated Object message #"+counter_+", sent to destination number "+destnum;
               props_.setProperty("ObjectName", "Object" + counter_);
          }

     }
}
