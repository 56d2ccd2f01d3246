package com.galletro.perf.harness;

import java.io.PrintStream;
import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * This class manages the timing intervals and message counts
 * DriverThreads access this class to poll and increment their
 * message counts for the current interval.
 */
public class IntervalTimer {

    private PrintStream output;

    private long totalTimedMsgs  = 0;
    private long totalMsgs       = 0;
    private long totalDuration   = 0;
    private static final DecimalFormat MSG_RATE_FORMAT = new DecimalFormat("#0");

    private Collector [] counters;
    private long startTime;

    private long latencyCount = 0;
    private long latencySum   = 0;
    private long latencyMin   = Long.MAX_VALUE;
    /**
     * Min and max start at the opposite extremes so the first sample sets both. They are printed
     * only when the matching count is above zero.
     */
    private long latencyMax   = Long.MIN_VALUE;

    private long msgSizeCount = 0;
    private long msgSizeSum   = 0;
    private long msgSizeMin   = Long.MAX_VALUE;
    private long msgSizeMax   = Long.MIN_VALUE;

    public Collector getCollector(int id) {
	return counters[id];
    }

    public IntervalTimer(int numClients, PrintStream out, boolean threadWait) {
	output = out;
	counters = new Collector[numClients];
	for (int i=0; i < numClients; i++) {
	    counters[i] = new Collector(this, threadWait);
	}
    }

    /**
     * Indicates start of a timing phase.  This method sets the state
     * of all the Collectors to COLLECTING so that they can begin the
     * process of updating the main class variables.
     */
    public void start() {
	//
	// Set timing harness in COLLECTING mode and initialize all Collectors.
	// We don't care the actual # of messages received during this period,
	// but we don't want the Collectors to keep accumulating either since
	// that may eventually integer overflow.
	//
	int discardedMsgs = 0;
	startTime = System.currentTimeMillis();
	for (int i=0; i < counters.length; i++) {
	    // The state is set before taking the lock, so a producer can start counting in the new
	    // interval before its startup count is collected below.
	    counters[i].state = Collector.TIMING;
	    synchronized(counters[i]) {
		// Only collectors still in interval 0 are drained. Startup messages count toward the run
		// total, never the timed total.
		if (counters[i].getInterval() == 0) {
		    discardedMsgs += counters[i].collect();
		    if (counters[i].threadsWaitForStart()) {
			// Wakes driver threads that block on their Collector until timing begins.
			counters[i].notifyAll();
		    }
		}
	    }
	}
	System.err.println("Ignored " + discardedMsgs + " messages during startup");
	totalMsgs += discardedMsgs;
    }


    /**
     * The sum and count are kept in long. The average is integer division, so a mean of 2.6 ms
     * reports as 2.
     */
    public synchronized void tallyLatencies(ArrayList latencies) {
	for (int i=0; i<latencies.size(); i++) {
	    latencyCount++;
	    long latency = ((Long)latencies.get(i)).longValue();
	    latencySum += latency;
	    if (latency < latencyMin) latencyMin = latency;
	    if (latency > latencyMax) latencyMax = latency;
	}
    }


    public synchronized void tallyMsgSizes(ArrayList msgSizes) {
	for (int i=0; i<msgSizes.size(); i++) {
	    msgSizeCount++;
	    long msgSize = ((Long)msgSizes.get(i)).longValue();
	    msgSizeSum += msgSize;
	    if (msgSize < msgSizeMin) msgSizeMin = msgSize;
	    if (msgSize > msgSizeMax) msgSizeMax = msgSize;
	}
    }


    public void intervalHeader() {
	output.println("-------------------------------------------------------------------------");
	output.println("Interval #");
	output.println("|");
	output.println("|\t\tInterval Message Rate (msg\\sec)");
	output.println("|\t\t|");
	output.println("|\t\t|\t\tInterval Msg Count");
	output.println("|\t\t|\t\t|");
	output.println("|\t\t|\t\t|\t\tCumulative Msg Total");
	output.println("|\t\t|\t\t|\t\t|");
	output.println("-------------------------------------------------------------------------");
    }

    /**
     * Indicates end of a timing phase.  This method loops through all
     * the counter objects, collecting each one's count for the interval.
     * When all the counters have been collected, the duration
     * and average message rate is calculated and reported to the output stream.
     */
    public long intervalReport(int intervalID) {

        int intervalTotalMsgs = 0;
	for(int i = 0; i < counters.length; i++) {
	    // Every collector must have reached the same interval before it is collected. A mismatch
	    // means a lost or duplicated interval, and the run aborts.
	    if (counters[i].getInterval() != intervalID) {
		throw new RuntimeException("Attempt to start thread that is already started, or lost timing interval");
	    }
	    intervalTotalMsgs += counters[i].collect();
	}
	totalTimedMsgs += intervalTotalMsgs;
	final long endTime = System.currentTimeMillis();

	// The duration in milliseconds, cast to int. A duration of 0 ms would divide by zero in the
	// rate below.
	final int intervalDuration = (int)(endTime - startTime);
	totalDuration += intervalDuration;
	// The product is taken in long arithmetic, so it does not overflow. For example, 5000 messages
	// in 2500 ms gives 5000 * 1000 / 2500 = 2000 msg/sec.
	final long intervalMsgPerSec  = intervalTotalMsgs * 1000L / intervalDuration;

	String intervalReport = "Interval " + intervalID;
	intervalReport  += "\t " + MSG_RATE_FORMAT.format(intervalMsgPerSec) ;
	intervalReport  += "\t \t" + intervalTotalMsgs ;
	intervalReport  += "\t \t" + totalTimedMsgs ;

	totalMsgs += intervalTotalMsgs ;
	output.println(intervalReport);
	// The next interval is measured from this report, so report-writing time is counted in the
	// next interval.
	startTime = endTime;

	return totalTimedMsgs;
    }

    /**
     * signalFinish() transitions the Collector state from COLLECTING - > FINISHED
     * When the driver threads transition to FINISHED, they stop updating
     * their counters.
     * We sleep for pauseTimeMsec before stopping the clients in order to avoid
     * artificially lowering the msg count based on our msg reporting rate.
     */
    public void signalFinish(long pauseTimeMsec) {
	try {
	    // An interrupt only shortens the pause; the finish signal is still sent.
	    Thread.sleep(pauseTimeMsec);
	} catch (InterruptedException e) {
	}
	for (int i=0; i<counters.length; i++) {
	    counters[i].state = Collector.STOPPING;
	}

    }

    /*
     * Polls the collectors until none of their counts change between two
     * polls, or until maxWaitMsec has elapsed.
     */
    public void waitForFlatline(long pollIntervalMsec, long maxWaitMsec) {
    	int [] currCount = new int[counters.length];
		boolean [] stillRunning = new boolean[counters.length];

    	for (int i=0; i<counters.length; i++) {
    		currCount[i] = counters[i].queryCount();
    		stillRunning[i] = true;
    	}
    	int numberStillRunning = counters.length;

    	int timeSpent = 0;
    	while (numberStillRunning > 0) {
    		numberStillRunning = 0;
    		try{
    			Thread.sleep(pollIntervalMsec);
    		} catch (InterruptedException e) {}
    		// Time is measured by counting sleep intervals, not by the clock, so the actual wait
    		// is at least maxWaitMsec.
    		timeSpent += pollIntervalMsec;
    		if (timeSpent > maxWaitMsec) {
    			System.err.println(
    				"Max wait time expired waiting for consumers to " +
    				"quiesce; total message count may be short.");
    			break;
    		}
    		for (int i=0; i<counters.length; i++) {
    			if (stillRunning[i]) {
    				int newCount = counters[i].queryCount();
    				// A collector counts as quiet once its count is unchanged across one poll. It
    				// is not checked again, even if it resumes.
    				if (newCount == currCount[i]) {
    					stillRunning[i] = false;
    				} else {
    					currCount[i] = newCount;
    					numberStillRunning++;
    				}
    			}
    		}
     	}
    }

    public void wrapupStats() {
	//
	// Accumulate and report on any messages gathered between signalFinish()
	// and intervalReport()
	//
	int discardedMsgs = 0;
	for (int i=0; i<counters.length; i++) {
	    discardedMsgs += counters[i].collect();
	}
	System.err.println("Ignored " + discardedMsgs + " messages during shutdown");
	totalMsgs += discardedMsgs ;

	//
	// Spit out simple composite stats.
	//
	output.println("\n\n\tOverall Message Rate = " + (totalTimedMsgs * 1000L / totalDuration) +  " msg/sec");
	output.println("\n\tTotal Messages During timing intervals = " + totalTimedMsgs + "." +
		       "\n\t Total messages across run = " + totalMsgs + ".");
	if (latencyCount > 0) {
	    output.println("\n\n\tAverage Message Latency = " + (latencySum / latencyCount) +
				" (count=" + latencyCount + ", min=" + latencyMin + ", max=" + latencyMax + ")");
	}
	if (msgSizeCount > 0) {
	    output.println("\n\n\tAverage Message Size = " + (msgSizeSum / msgSizeCount) +
				" (count=" + msgSizeCount + ", min=" + msgSizeMin + ", max=" + msgSizeMax + ")");
	}
    }

    public String getCsvHeader() {
	return "TotalMsg,MsgRate,AvgLatency,MinLatency,MaxLatency,AvgMsgSize,MinMsgSize,MaxMsgSize";
    }

    public String getCsvValues() {
	StringBuffer csvOutput = new StringBuffer();

	csvOutput.append( totalTimedMsgs ).append( "," );
	csvOutput.append( totalTimedMsgs * 1000L / totalDuration ).append( "," );

	if (latencyCount > 0) {
	    csvOutput.append( latencySum / latencyCount ).append( "," );
	    csvOutput.append( latencyMin ).append( "," );
	    csvOutput.append( latencyMax ).append( "," );
	} else {
	    // Blank placeholders keep the column count equal to getCsvHeader().
	    csvOutput.append( " , , ," );
	}

	if (msgSizeCount > 0) {
	    csvOutput.append( msgSizeSum / msgSizeCount ).append( "," );
	    csvOutput.append( msgSizeMin ).append( "," );
	    csvOutput.append( msgSizeMax );
	} else {
	    csvOutput.append( " , , " );
	}

	return csvOutput.toString();
    }
}
