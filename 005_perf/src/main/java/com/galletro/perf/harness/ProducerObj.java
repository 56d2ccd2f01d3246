/*
 * Drives one JMS sending thread for the performance harness. The constructor resolves a
 * MsgGenerator class and builds the producer and destinations from TestParams, plus an optional
 * reply consumer. run() then loops, generating and sending messages, until the shared Collector
 * reports stopping. The Collector gates the thread through its start, timing and stopping states
 * and receives message counts and latencies. Each message number picks its destination
 * round-robin, the same way in generateMsg and sendMsg, and main runs a single producer on its own
 * connection and reports throughput.
 */
package com.galletro.perf.harness;

import java.util.Date;

import javax.jms.Connection;
import javax.jms.Destination;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageProducer;
import javax.jms.Session;

import progress.message.jclient.DeliveryMode;

public class ProducerObj
             implements Runnable {

     private MsgGenerator msgGenerator; // Generates msgs individually

     private int threadID;             // Producer's thread number
     private Session session;          // Producer's JMS Session
     private MessageProducer producer; // Producer's JMS MsgProducer
     /**
      * Indexed in step with destNums; filled only on the named-destination paths and left null in
      * UseReplyTo mode.
      */
     private Destination destinationObj[];
     private Destination replyDest;    // Reply to Destination Obj
     private MessageConsumer replyToConsumer;
     private TestParams params;
     private Collector counter;        // aggregates msg stats

     private int destsPerSession;
     /**
      * Numeric destination ids passed to the message generator, one per destination slot.
      */
     private int destNums[];
     private int deliveryMode;
     private int msgpertxn;
     private int priority = 4;
     private int timetolive = 0;
     private long sleepMsecs = 0;
     private boolean isMsgForward = false;
     private boolean isMultiDest = false;
     private boolean isReturnReply = false; // forward to message's replyTo dest
     private boolean checkLatency;

     Session getSession() {
          return session;
     }

     public ProducerObj(int id, Session sess, Collector cntr, TestParams props) {
          threadID = id;
          session = sess;
          params = props;
          counter = cntr;

          if (props.getBool("isforward")) isMsgForward = true; 

          sleepMsecs = params.getInt("sleepmsecs");
          if (sleepMsecs!=0 && TestParams.isVerbose)
               System.err.println("Sleep delay between sends = " + sleepMsecs);
          checkLatency = params.getBool("checklatency");

          String msgGenClass = params.getString("msggenclass");

          // A name without a dot is first tried as given and, if that fails, retried in this
          // package, e.g. "TemplateMsgGenerator" becomes
          // com.galletro.perf.harness.TemplateMsgGenerator.
          if (msgGenClass.indexOf(".")==-1) {
               try {
                    msgGenerator = (MsgGenerator)Class.forName(msgGenClass).newInstance();
               }
               catch (Exception e) {
                    msgGenClass = "com.galletro.perf.harness."+msgGenClass;
               }
          }

          // Also reached for fully qualified names; a failure here falls back to
          // ConstantMsgGenerator with a warning instead of aborting.
          if (msgGenerator==null) {
               try {
                    msgGenerator = (MsgGenerator)Class.forName(msgGenClass).newInstance();
               }
               catch (Exception e) {
                    System.err.println("MsgGenerator class " + msgGenClass + " not found, defaulting to ConstantMsgGenerator");
               }
          }

          if (msgGenerator==null) {
               try {
                    msgGenerator = new ConstantMsgGenerator();
               }
               catch (Exception e) {
                    throw new RuntimeException("ProducerObj: Fatal error instantiating ConstantMsgGeneratorGenerator", e);
               }
          }
          msgGenerator.setup(session, params); 
          
          destsPerSession = params.getInt("destspersession");
          msgpertxn = params.getInt("msgpertxn");

          try {
      
               destNums = new int[ destsPerSession ];
               destinationObj = new Destination[ destsPerSession ];
 
               String destparam;

               if (isMsgForward){
                    destparam = params.getString("forwarddest").trim();
               } else {
                    destparam = params.getString("destname").trim();
               }

               // UseReplyTo applies only in forwarding mode: the producer has no destination, so
               // forwardMsg can address each send to the incoming message's JMSReplyTo, and
               // destinationObj stays empty.
               if (destparam.equalsIgnoreCase("UseReplyTo") && isMsgForward) {
                    isReturnReply = true;
                    // Expanding "@" yields this thread's destination id, which must parse as an
                    // int; a NumberFormatException here is not caught by the JMSException handler.
                    destNums[0] = Integer.parseInt(params.expandDestName("@", threadID, 0));
                    producer = session.createProducer(null);
               } else {
                    //
                    // determine first destination by message destination
                    // msg destination is a function of the thread id
                    // and pre-populate array of destination obj.
                    //

                    if (destsPerSession != 1) {
                         // With several destinations the producer is unbound and each send names a
                         // slot, e.g. thread 2 with 3 destinations fills slots 0 to 2 from
                         // expandDestName(destparam, 2, i).
                         isMultiDest = true;
                         for (int i=0; i<destsPerSession; i++) {
                              destNums[i] = Integer.parseInt(params.expandDestName("@", threadID, i));
                              String destName = params.expandDestName(destparam, threadID, i);
                              if (props.isPubsub())
                                   destinationObj[i] = session.createTopic(destName);
                              else
                                   destinationObj[i] = session.createQueue(destName);
                         }
                         producer = session.createProducer(null);
                    } else {
                         destNums[0] = Integer.parseInt(params.expandDestName("@", threadID, 0));
                         String destName = params.expandDestName(destparam, threadID, 0);
                         if (props.isPubsub())
                              destinationObj[0] = session.createTopic(destName);
                         else
                              destinationObj[0] = session.createQueue(destName);
                         // A single destination is bound to the producer, so sends need not name
                         // it.
                         producer = session.createProducer(destinationObj[0]);
                    }
               }

               producer.setDisableMessageID(false);
               producer.setDisableMessageTimestamp(false);
 
               priority = props.getInt("msgpriority");
               timetolive = TestParams.MESSAGE_TIME_TO_LIVE;
             
               String delMode = props.getString("deliverymode");
               // PERSISTENT is kept for "pers" and, after the warning, for any unrecognised value;
               // the other names select the extended modes in
               // progress.message.jclient.DeliveryMode.
               deliveryMode = javax.jms.DeliveryMode.PERSISTENT;
               if (delMode.equalsIgnoreCase("nonpers")) 
                    deliveryMode = javax.jms.DeliveryMode.NON_PERSISTENT;
               else if (delMode.equalsIgnoreCase("nonpersrep"))
                    deliveryMode = DeliveryMode.NON_PERSISTENT_REPLICATED;
               else if (delMode.equalsIgnoreCase("async"))
                    deliveryMode = DeliveryMode.NON_PERSISTENT_ASYNC;
               else if (delMode.equalsIgnoreCase("sync"))
                    deliveryMode = DeliveryMode.NON_PERSISTENT_SYNC;
               else if (delMode.equalsIgnoreCase("disc"))
                    deliveryMode = DeliveryMode.DISCARDABLE;
               else if (!delMode.equalsIgnoreCase("pers"))
                    System.err.println("Illegal deliveryMode = " + delMode + ", defaulting to " + "PERSISTENT");

               producer.setDeliveryMode(deliveryMode);

               if (params.getBool("isreplyto")) {
                    String replyDestProp = props.getString("replytodest");
                    // TempDest gives a temporary topic or queue of this session; any other value
                    // is a name in which each "@" becomes the thread id, e.g. "reply.@" for thread
                    // 3 gives "reply.3".
                    if (replyDestProp.equalsIgnoreCase("TempDest")) {
                         if (params.isPubsub()) {
                              replyDest = session.createTemporaryTopic();
                         } else {
                              replyDest = session.createTemporaryQueue();
                         }
                    } else {
                         String replyDestName = replyDestProp.replaceAll("@",Integer.toString(threadID));
                         if (params.isPubsub()) {
                              replyDest = session.createTopic(replyDestName);
                         } else {
                              replyDest = session.createQueue(replyDestName);
                         }
                    }

                    // A selector of "none" means no filtering; otherwise "@" is replaced with the
                    // thread id, as for the reply destination name.
                    String messageSelector = props.getString("msgselector");
                    if (messageSelector.equalsIgnoreCase("none"))
                         messageSelector = null;
                    else
                         messageSelector = messageSelector.replaceAll("@",Integer.toString(threadID));

                    // Shares the producer's session and is read only synchronously from sendMsg.
                    replyToConsumer = session.createConsumer(replyDest, messageSelector);
               }
          } catch (JMSException jmse) {
               System.err.println("In ProducerObj constructor: JMSException while setting up producerObj[" + threadID + "]");
               jmse.printStackTrace();
               // A setup failure ends the whole JVM, not just this thread.
               System.exit(-1);
          }
     }

     public void run() {

          int msgCount = 0;

          // Blocks until the Collector leaves its waiting state, e.g. when main sets TIMING and
          // calls notifyAll.
          counter.waitForStart();

          while (!counter.isStopping()) {
               try {
                    int txncount = 1;
                    // Batching applies only while timing; otherwise a transacted session commits
                    // after every message, e.g. msgpertxn=10 gives one commit and tally(10) per
                    // ten sends while timing.
                    if (session.getTransacted() && counter.isTiming())
                         txncount = msgpertxn;

                    for (int i=0; i<txncount; i++) {
                         // msgCount keeps running across batches, so the round-robin destination
                         // index carries over from one batch to the next.
                         Message msg = generateMsg(msgCount);
                         sendMsg(msgCount, msg);
                         sleepDelay();
                         msgCount++;
                    }

                    // Try to commit the transaction
                    // If it fails, DO NOT record the send..
                    if (session.getTransacted()) {
                         try {
                              session.commit();
                         }
                         catch (JMSException jmse) {
                              throw new RuntimeException("ProducerObj: Failed to commit.");
                         }
                    }

                    // Counts are added only after the batch was sent and, if transacted,
                    // committed.
                    counter.tally(txncount);
               }
               catch (JMSException jmse) {
                    // Only the session calls outside sendMsg can throw here, because sendMsg
                    // handles its own JMSException; while running the loop logs and retries, but
                    // during shutdown it ends.
                    if (!counter.isStopping()) {
                         System.err.println("JMSException in [" + threadID + "] while publishing");
                         continue;
                    }
                    break;
               }
          }
          // finish is signalled before the session closes, so waiters such as main's waitForFinish
          // may resume while close is still in progress.
          counter.finish();

          try {
               session.close();
          } catch (JMSException e) {
               System.err.println("Error in exiting producer"+e);
          } // we're done with this session
     }

     protected void sleepDelay() {
          // The starting phase enforces a minimum gap, e.g. sleepMsecs=0 still sleeps
          // MIN_STARTUP_SLEEP_MSECS, while a larger sleepMsecs is used as is.
          if (counter.isStarting()) {
               try {
                    // while starting, sleep at least 50 ms between sends
                    Thread.sleep(Math.max(sleepMsecs, TestParams.MIN_STARTUP_SLEEP_MSECS));
               }
               catch (Exception e){
                    e.printStackTrace();
               }
          }
          else {
               // Outside the starting phase a zero sleepMsecs sends without pause.
               if (sleepMsecs != 0) {
                    try {
                         Thread.sleep(sleepMsecs);
                    }
                    catch (Exception e){
                         e.printStackTrace();
                    }
               }
          }
     }

     Message generateMsg(int itr) {
          // Round-robin over destination slots, e.g. with 3 destinations itr 7 uses destNums[1];
          // sendMsg takes the same itr, so that message goes to destinationObj[1].
          return msgGenerator.generate(destNums[itr % destsPerSession]);
     }

     void sendMsg(int itr, Message msg) {
          long startTime = 0;

          try {
               if (params.getBool("isreplyto")) {
                    // on send, add the replyto destination 
                    // at the moment, same dest for all messages in this thread
                    msg.setJMSReplyTo(replyDest);
               }

               if (checkLatency) {
                    startTime = System.currentTimeMillis();
                    // The stamped send time is shifted by params.correctionFactor(), while
                    // startTime stays unshifted for the local round-trip measurement below.
                    msg.setLongProperty("THSendTime", startTime-params.correctionFactor());
               }    

               if (isMultiDest) {
                    producer.send(destinationObj[itr % destsPerSession], msg, deliveryMode, priority, timetolive);
               } else {
                    producer.send(msg, deliveryMode, priority, timetolive);
               }                                             

               if (params.getBool("isreplyto")) {
                    // if we're waiting for a reply, it should get sent now
                    // wait a while for its return ...
                    Message replyMsg = replyToConsumer.receive(TestParams.REPLYTO_WAIT_TIMEOUT);
                    // A timed-out receive prints a dot and leaves nothing to acknowledge; the send
                    // itself still counts.
                    if (replyMsg == null) {
                         System.err.print(".");
                    } else {
                         // ack on receipt if ack is client mode.
                         if (session.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE)
                              replyMsg.acknowledge();
                    }

                    // Measures the send plus the wait for the reply and is tallied only while
                    // timing; without isreplyto the THSendTime property is the only latency data
                    // this method leaves.
                    if (checkLatency && counter.isTiming()) {
                          long latency = System.currentTimeMillis() - startTime;
                          counter.tallyLatency(latency);
                          if (TestParams.isVerbose && itr<TestParams.NUM_VERBOSE_ITERATIONS) {
                               System.out.println("Latency="+latency);
                          }
                    }
               }
          } catch (JMSException jmse) {
               // JMS errors after stopping began are ignored so shutdown does not abort the
               // process; earlier errors end the JVM.
               if (!counter.isStopping()) {
                    System.err.println("JMSException in ProducerObj[" + threadID + "] while publishing");
                    jmse.printStackTrace();
                    System.exit(-1);
               }
          }
     }

     /**
      * Resends an existing message instead of a generated one. The destination follows the
      * constructor's mode: a round-robin slot, the message's own JMSReplyTo, or the bound
      * destination. Failures surface as an unchecked RuntimeException.
      */
     void forwardMsg(int itr, Message msg) {
          try {

               if (isMultiDest) {
                    producer.send(destinationObj[itr % destsPerSession], msg, deliveryMode, priority, timetolive);
               } else {
                    if (isReturnReply) {
                          producer.send(msg.getJMSReplyTo(), msg, deliveryMode, priority, timetolive);
                    } else {
                          producer.send(msg, deliveryMode, priority, timetolive);
                    }
               }

               return;
          } catch (JMSException jmse) {
               throw new RuntimeException("Unable to forward message to dest", jmse);
          }
     }

     public  static void main(String argv[]) {

          // create test parameters
          TestParams params = new TestParams();
          // If parse returns false the program exits with status 0 before any connection is made.
          if (!params.parse(argv)) System.exit(0);

          System.out.println("===========================");
          System.out.println("["+Driver.DATE_FORMAT.format(new Date(System.currentTimeMillis()))+"]");
          System.out.println("CODE VERSION: " + Driver.CODE_VERSION);
          System.out.println("TEST PARAMETERS:");
          params.writeConfig(System.out);
          System.out.println("===========================");
          System.out.println("Setting up producer session...");

          Connection conn = null; 

          Session sess = null; 
          try {
               // setup the test environment
               conn = Driver.getConnectionFactory(params).createConnection(params.getString("user"),params.getString("password"));
                     
               // With AUTO_ACKNOWLEDGE, the client-acknowledge branch in sendMsg is not taken in
               // standalone runs; the connection is started so the reply consumer can receive.
               sess = conn.createSession(params.getBool("istransacted"), Session.AUTO_ACKNOWLEDGE);
               conn.start();
          
               System.out.println("**** Please press <ENTER> to start test.***");
               // Waits for one byte of console input so the operator starts the test by hand.
               System.in.read();

               // start test metrics
               int numMessages = params.getInt("nummessages");

               // create an msg counter which will time itself
               Collector counter = new Collector(null, true);
               // nummessages 0 means no limit, given as Integer.MAX_VALUE; otherwise numMessages -
               // 1 is passed to the Collector.
               counter.setMsgCountLimit(numMessages == 0 ? Integer.MAX_VALUE : numMessages - 1);

               long startTime = System.currentTimeMillis();
               System.out.println("[" + Driver.DATE_FORMAT.format(new Date(startTime)) + "]:  Test starting.\n");
   
               ProducerObj test = new ProducerObj(0, sess, counter, params);
               Thread thrd = new Thread(test);
               // As a daemon, the thread does not by itself keep the JVM running.
               thrd.setDaemon(true);
               thrd.start();

               // Setting TIMING under the Collector's monitor and calling notifyAll releases the
               // producer blocked in waitForStart; startTime was taken earlier, so building the
               // ProducerObj falls inside the measured time.
               synchronized (counter) {
                    counter.state = Collector.TIMING;
                    counter.notifyAll();
               }

               // wait for publisher to finish
               counter.waitForFinish();
   
               long endTime = System.currentTimeMillis();
               System.out.println("\n[" + Driver.DATE_FORMAT.format(new Date(endTime)) + "] Finished."); 

               // show test metrics

               long totalSecs = (endTime-startTime)/1000;
               // The rate is computed from milliseconds to keep precision, e.g. 5000 messages in
               // 2500 ms gives msg/sec=2000, while totalSecs prints 2 because of integer division.
               System.out.println("Sent "
                                  + counter.queryCount()
                               + " messages in "
                               + totalSecs + " seconds,"
                               + " msg/sec=" +
                               counter.queryCount()*1000/(endTime - startTime));

               System.out.println("\n ---Testing intervals finished.---");
               sess.close();
               conn.close();  
          } catch (Exception e) {
               throw new RuntimeException("Fatal in ProducerObj.main: ", e);
          }
          System.exit(0);
     }
}
