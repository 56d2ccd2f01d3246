package com.galletro.perf.harness;

import javax.jms.BytesMessage;
import javax.jms.Destination;
import javax.jms.ExceptionListener;
import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageConsumer;
import javax.jms.MessageListener;
import javax.jms.Session;
import javax.jms.TextMessage;
import javax.jms.Topic;

/**  Test support class -- counts messages as they are recvd.
* on listener. All message processing happens in onMessage().
*/

public class ConsumerObj
implements MessageListener, ExceptionListener
{

    private Session     session = null;
    private int         consumerID;  
    private Collector   counter;
    private int         msgPerTxn;
    /**
     * All consumers of the session share this listener. JMS runs a session's listeners one at a
     * time, so this counter is not locked.
     */
    private int         msgCountDuringTx = 0;
    private long        sleepMsecs = 0; 
    private boolean     isDurable;
    private boolean     isForward;
    private String[]    durableName;  
    private MessageConsumer  consumer[]; 
    private boolean          checkLatency;
    private boolean          checkMsgSize;  
    private TestParams       params;
    private ProducerObj      forwardProducer;
    /**
    * Create a test consumer for JMS "Receive"
	* @param id the globally unique ID for this consumer.  
	* @param sess the shared session reference to be used by this consumer
	* @param cntr the shared counter to count consumed messages 
    * @param props configuration parameters
    */ 
    public ConsumerObj(int id, Session sess, 
    		Collector cntr, TestParams props)
    {
    	consumerID = id;
    	// Durable subscription names are this name plus "-" and the index, so clientid plus ID
    	// must be unique.
    	String consumerName = props.getString("clientid") + consumerID;
	    session = sess; 
	    counter = cntr;
	    params = props;

	    // Additional msg processing
	    msgPerTxn = props.getInt("msgpertxn");
	    
	    sleepMsecs = props.getInt("sleepmsecs");
	    checkLatency = props.getBool("checklatency");
	    checkMsgSize = props.getBool("checkmsgsize");
    	
  		Destination destination  = null;
  		int numDests = props.getInt("numdests");
  		int destsPerSession = props.getInt("destspersession");
  		durableName = new String[destsPerSession];
  		consumer = new MessageConsumer[destsPerSession];

        // Create the destinations from props
  		String destInput = props.getString("destname");
      	int atSign = destInput.indexOf("@");
      
      	int destnum;
  		try
  		{
    		// destnum is 1-based and spreads over numDests, e.g. ID 2, 3 per session, 4 dests
    		// gives 3, 4, 1.
    		for (int i=0; i<destsPerSession; i++)
    		{
    		    // --- Construct destination name from params/consumerID
    		    destnum = ((consumerID*destsPerSession)+i)%numDests + 1;
    		    
                // --- Maybe add consumerID suffix to dest name
        		String destName;
        		// An '@' in destname is replaced by destnum, e.g. "q@x" becomes "q3x". Otherwise
        		// the number is appended, except when there is a single destination.
        		if (atSign >= 0)
        			destName = destInput.substring(0, atSign) + destnum + destInput.substring(atSign +1); 
    			else if (numDests == 1)
    				destName = destInput;
    			else
    				destName = destInput + destnum;
    			
    			// Create destination object for this one
    			if (props.isPubsub())
				{
                    destination = session.createTopic(destName);
                } else {
                	destination = session.createQueue(destName);
                }

                // Durable subscription or not
				if (props.isPubsub())
					this.isDurable = props.getBool("durable");
				else
					this.isDurable = false;

				// Forwarding of consumed msgs
				this.isForward = props.getBool("isforward");

				// Msg selector
				String messageSelector = props.getString("msgselector");
                if (messageSelector.equalsIgnoreCase("none"))
                {
        		    messageSelector=null;
                } else {
                	// Here '@' becomes the consumer ID, not the destination number.
                	messageSelector = messageSelector.replaceAll("@", 
                			Integer.toString(consumerID));
                }
                
                
    	        if (isDurable) {
    	            String durableSubsName = consumerName + "-"+i;
    	            consumer[i] = session.createDurableSubscriber
    	            	((Topic)destination, durableSubsName, messageSelector, false);
    	            durableName[i] = durableSubsName;
    	        } else {
                    consumer[i] = session.createConsumer(destination, messageSelector);
    	        }

                // setup the listener for this consumer
       		    consumer[i].setMessageListener(this);
    		}
	    
    		// In-process forwarding of consume msgs
    		if (isForward) {
    		    // Producer will send msgs that consumer gets
    		    TestParams forwardParams = new TestParams(params, 
    			    		params.isPubsub()? 1 : 3 );
    		    forwardParams.setProperty("destname", params.getString("forwarddest"));
    		    forwardParams.setProperty("isForward", "true");
    		    forwardProducer = new ProducerObj(consumerID,
                                                  session, counter, forwardParams);
    		}

	    } catch (JMSException jmse) {
    		System.err.println("JMSException while setting up ConsumerObj["+consumerID+"]");
			jmse.printStackTrace();		
            // Any setup failure ends the whole process.
            System.exit(-1);
        }

    } // constructor

    /**
     * Processes messages as they come in.  Has ability to forward msgs
     */
    private int itr=0;
    public void onMessage(Message aMessage)
    {
    	// This may hold the delivery thread until the collector leaves STARTING_UP.
    	counter.waitForStart();

		try 
		{
			if (aMessage != null)
			{
             
              // -- Get the latency value
              if (checkLatency && counter.isTiming())
              {
      		    long starttime=0L;
    		    try {
                    // JMS throws NumberFormatException when the property is missing. That disables
                    // latency checks for this consumer for good.
                    starttime = aMessage.getLongProperty("THSendTime");
      			    long latency = System.currentTimeMillis()-params.correctionFactor()-starttime;
                    counter.tallyLatency(latency);
                    // itr caps verbose latency output at the first 100 messages.
                    if (TestParams.isVerbose && itr++<TestParams.NUM_VERBOSE_ITERATIONS) 
                    	System.out.println("Latency="+latency);
    		    } catch (NumberFormatException e) {
        			System.err.println("ConsumerObj: Warning input msg does not have valid"+
    		     			" long property THSendTime="+starttime+
    		     			" (0 = not-defined); turning off latency checking");
                    checkLatency = false;
    		    }
              }
    		    
              // -- Get the msgSize of the received message body
              if (checkMsgSize && counter.isTiming()) {
            	counter.tallyMsgSize(getMessageSize(aMessage)); 
              }
              
        	  // -- Forward in-process
        	  if (isForward) {
        		    // The current collector count serves as the iteration number for the forwarded
        		    // message.
        		    int i = counter.queryCount();
        		    Message msg = forwardProducer.generateMsg(i);
        		    msg.setJMSReplyTo(aMessage.getJMSReplyTo());
        		    msg.setJMSCorrelationID(aMessage.getJMSCorrelationID());
        		    if (checkLatency)
        		    {
        			try
        			{
        		            msg.setLongProperty("THSendTime", aMessage.getLongProperty("THSendTime"));
        			} catch (NumberFormatException e) {
                    			System.err.println("Message time stamp missing - latency measure may be inaccurate");
        			}
        		    }		    		    
        		    forwardProducer.forwardMsg(i, msg);
                }

			// -- If transacted, commit every msgPerTxn msgs
			if (session.getTransacted()) {

			    msgCountDuringTx++;	
			    
                // Once timing stops, every message commits. tally adds the messages pending in
                // the transaction, e.g. 4 when only 4 were pending. With msgPerTxn 0, the commit
                // happens only after timing stops.
                if (msgCountDuringTx == msgPerTxn || !counter.isTiming()) {
                    try
                    {
					    session.commit();
					    // The count grows only on a successful commit. A failed commit still
					    // resets the batch counter below.
					    counter.tally(msgCountDuringTx);	// boost collector count
                    } catch (JMSException jmse) {
				        System.err.println("Error committing transaction....see trace for more details");
				        jmse.printStackTrace();
				    }
                    msgCountDuringTx = 0;
                }
                
            } else {
                // In CLIENT_ACKNOWLEDGE, acknowledge() confirms every message the session has
                // consumed so far, not just this one.
                if (session.getAcknowledgeMode() == Session.CLIENT_ACKNOWLEDGE)	// CLIENT ACK TEST
                    aMessage.acknowledge();
			    counter.tally(1);
			}

            } // if aMessage != null

		} catch (Exception rte) {
		        System.err.println("In onMessage(): runtime exception for consumer["+consumerID+"]");
	            rte.printStackTrace();
        } 
        // This sleep throttles consumption even after a failed message, but only while timing.
        if ((sleepMsecs != 0) && counter.isTiming()) {
         try
   		 {
   		     Thread.sleep(sleepMsecs);
   		 } catch (Exception e)
   		 {
   		     e.printStackTrace();
   		 }
        }
    } //onMessage

    /**
     * Exception callback for async consumers, implements the ExceptionListener interface
     */
    public void onException (JMSException exception)
    {
        if (TestParams.isVerbose) {
            System.err.println(exception);
            exception.printStackTrace();
        }
    }

    /**
     * Session close and, for durable subscribers, unsubscribe
     */
    public void exit()
    {
    	// for all destinations on this session
        // close listener registration, maybe unsubscribe from durables
    	String durname = "";
        try {
        	if (isDurable) {
            	// JMS requires the durable subscriber to be closed before unsubscribe().
            	// Non-durable consumers are closed by session.close().
            	for (int i=0; i<durableName.length; i++) {
            		consumer[i].close();
                	// durname is kept so the error message names the subscription that failed.
                	durname = durableName[i];
                	session.unsubscribe(durname);
            	}
            	
        	}
        	session.close();
        } catch (JMSException jmse) {
            System.err.println("Consumer exit: JMSException trying to close session and unsubscribe "+ 
            		durname);
            jmse.printStackTrace();
        }
    }

    private int getMessageSize(Message msg) 
    {
        int messageSize = 0;
        try 
        {
            // Other message types report size 0. Text size is the char count, not the byte count.
            if (msg instanceof BytesMessage)
                messageSize = (int)((BytesMessage)msg).getBodyLength();
            else if (msg instanceof TextMessage)
                messageSize = ((TextMessage)msg).getText().length();
            else if (msg instanceof progress.message.jclient.Message)
                messageSize = ((progress.message.jclient.Message)msg).getBodySize();
            return messageSize;
        } 
        catch (JMSException e) 
        {
            throw new RuntimeException("Fatal attempting to get message size", e);
        }
    }
}
