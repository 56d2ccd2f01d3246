package com.galletro.perf.harness;

import java.util.ArrayList;

/**
 * Counts JMS operations and makes them available for reporting by the
 * IntervalTimer, which provides the reporting functions.
 */

public class Collector {

	private int count = 0, interval = 0;
	private boolean threadsWaitForStart = false;
	int state = STARTING_UP, msgCountLimit = Integer.MAX_VALUE;

	private IntervalTimer timer;

	// Latency and msgsize values are accumulated here until the next tally
	private ArrayList latencies = new ArrayList();
	private ArrayList msgSizes = new ArrayList();

	public int queryCount() {
		return this.count;
	}

	public boolean isStarting() {
		if (state == STARTING_UP)
			return true;
		return false;
	}

	public boolean threadsWaitForStart() {
		return threadsWaitForStart;
	}

	public boolean isTiming() {
		if (state == TIMING)
			return true;
		return false;
	}

	public boolean isStopping() {
		if (state == STOPPING)
			return true;
		return false;
	}

	public int getInterval() {
		return interval;
	}

	public void setMsgCountLimit(int limit) {
		msgCountLimit = limit;
	}

	public final static int STARTING_UP = 1;
	public final static int TIMING = 2;
	public final static int STOPPING = 3;
	public final static int FINISHED = 4;

	/**
	 * 
	 * @param parent
	 *            the IntervalTimer to which this Collector belongs
	 * @param threadWait
	 *            If true, the calling thread is put on wait list
	 */
	public Collector(IntervalTimer parent, boolean threadWait) {
		timer = parent;
		threadsWaitForStart = threadWait;
	}

	/**
	 * Blocks the calling thread until this Collector's parent IntervalTimer
	 * says that it's OK to go into action
	 */
	public void waitForStart() {
		if (isStarting() && threadsWaitForStart()) {
			synchronized (this) {
				// The loop re-checks after every wake-up and ignores interruption, so only a state
				// change ends the wait. finish() is the only notifier here.
				while (isStarting()) {
					try {
						this.wait();
					} catch (InterruptedException e) {

					}
				}
			}
		}
	}

	/** Signals this collector that the test is over or is about to end. */
	public void finish() {
		synchronized (this) {
			state = FINISHED;
			// Wakes every thread blocked in waitForStart() or waitForFinish().
			this.notifyAll();
		}
	}

	/** Waits for thread to acknowledge that test is finished */
	public void waitForFinish() {
		synchronized (this) {
			while (state != FINISHED) {
				try {
					// The wait wakes every 10 s to re-check. Only an interrupt forces FINISHED
					// without finish().
					this.wait(10000);
				} catch (InterruptedException e) {
					System.err.println("Timeout waiting for thread exit.");
					state = FINISHED;
				}
			}
		}
	}

	/**
	 * Counts a number of JMS operations.
	 * 
	 * @param num
	 *            the number of operations to count
	 */
	public void tally(int num) {
		synchronized (this) {
			count += num;
		}

		// The lists are handed over and cleared outside the lock, so they must be touched only
		// from one thread.
		if (latencies.size() > 0) {
			timer.tallyLatencies(latencies);
			latencies.clear();
		}
		if (msgSizes.size() > 0) {
			timer.tallyMsgSizes(msgSizes);
			msgSizes.clear();
		}

		// --- If test is done, tell threads to shut down
		if (count > msgCountLimit) {
			// count is reset by each collect(), so the limit applies only to operations since the
			// last collect. The test is strictly greater, so with the default Integer.MAX_VALUE it
			// is never true.
			synchronized (this) {
				state = STOPPING;
			}
		}
	}

	/**
	 * Counts a time interval as message latency measurement
	 * 
	 * @param latency,
	 *            presumably in ms.
	 */
	public void tallyLatency(long latency) {
		// Samples are kept only after the first collect(), so nothing is recorded before interval
		// 1.
		if (interval > 0)
			latencies.add(new Long(latency));
	}

	public void tallyMsgSize(long msgSize) {
		if (interval > 0)
			msgSizes.add(new Long(msgSize));
	}

	/**
	 * Returns the operation count from the current interval.
	 * 
	 * The Collector on which this method is called maintains a record of the
	 * number of invocation of this method. This number is called the
	 * 'interval'. The interval is incremented exactly once for every call to
	 * this method.
	 * 
	 * Access to the Collectors data values is synchronized so that a series of
	 * accesses can be guaranteed to be consistent.
	 * 
	 * @return operation count from the current interval
	 */
	public int collect() {
		synchronized (this) {
			// Reading and zeroing happen under one lock, so no tally is lost between them.
			int returnVal = count;
			count = 0;
			interval++;
			return returnVal;
		}
	}

}
