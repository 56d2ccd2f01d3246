package com.galletro.perf.harness;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Date;

/*
 * Test harness main: runs the producers or consumers of one client mode through a Driver, reports
 * the message rate of each timing interval and the summary, and appends the results to the CSV
 * results file. A warm-up lasts one report interval; without warm-up the threads wait for Enter.
 */
public class TestHarness {

    public static void main(String argv[]) {

	TestParams params = new TestParams();
	// When parse returns false, the run ends with exit code 0 before the banner, so nothing of the
	// run is printed.
	if (!params.parse(argv)) System.exit(0);

	System.out.println("===========================");
	System.out.println("["+Driver.DATE_FORMAT.format(new Date(System.currentTimeMillis()))+"]");
	System.out.println("CODE VERSION: " + Driver.CODE_VERSION);
	System.out.println("TEST PARAMETERS:");
	params.writeConfig(System.out);
	System.out.println("===========================");

	IntervalTimer timer = new IntervalTimer(params.getInt("numsessions"), System.out, !params.getBool("dowarmup"));
	Driver driver = null;
	try {
	    driver = new Driver(timer, params);
	    long intervalMsecs = params.getInt("rptintervalsecs") * 1000L;
	    if (params.getBool("dowarmup")) {
		// The warm-up lasts one report interval and is not timed, since the timer starts only
		// after it.
		Thread.sleep(intervalMsecs);
	    } else {
		System.out.println("**** Please press <ENTER> to start test.***");
		// Blocks until a byte arrives on standard input, so a run started by another process must
		// be sent a newline.
		System.in.read();
	    }
	    timer.start();
	    timer.intervalHeader();

	    // With nummessages set, stop after the interval that reaches it.
	    int numMessages = params.getInt("nummessages");
	    // Runs at most numrptintervals intervals.
	    for (int i = 1; i <= params.getInt("numrptintervals"); i++) {
		Thread.sleep(intervalMsecs);
		// A nummessages of zero or less never stops the loop early, so every interval runs.
		if (timer.intervalReport(i) >= numMessages && numMessages > 0) break;
	    }
	    timer.signalFinish(0);
	    // Consumers wait until messages stop arriving, and producers wait for each session's
	    // collector to finish.
	    if (params.isConsumer()) timer.waitForFlatline(1000, intervalMsecs);
	    else for (int i = 0; i < params.getInt("numsessions"); i++) timer.getCollector(i).waitForFinish();
	    timer.wrapupStats();

	    String resultsFile = params.getString("resultsfile");
	    if (!resultsFile.equalsIgnoreCase("none")) {
		// variablelist names the parameters written ahead of the results (none when it is empty)
		String variables = params.getString("variablelist");
		boolean hasVariables = variables.length() > 0 && !variables.equalsIgnoreCase("none");
		// Checked before the stream is opened, since opening in append mode creates the file. The
		// header is written only into a new file.
		boolean isNewFile = !new File(resultsFile).exists();
		PrintStream csv = new PrintStream(new FileOutputStream(resultsFile, true));
		if (isNewFile)
		    csv.println((hasVariables ? params.getCsvVariables(true) + "," : "") + timer.getCsvHeader());
		csv.println((hasVariables ? params.getCsvVariables(false) + "," : "") + timer.getCsvValues());
		csv.close();
	    }
	} catch (Exception e) {
	    System.err.println("Fatal in TestHarness.main:");
	    e.printStackTrace();
	    // Once a driver is made, the run still ends through driver.exit.
	    if (driver == null) System.exit(-1);
	}
	driver.exit();
    }
}
