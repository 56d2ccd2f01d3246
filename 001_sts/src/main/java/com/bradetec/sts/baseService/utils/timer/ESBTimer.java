/*
 * Manages named timers, started with a description and stopped singly or all together; each call
 * may throw ESBTimerException.
 */
package com.bradetec.sts.baseService.utils.timer;

public interface ESBTimer {
	public void startTimer(String argName, String argDescription) throws ESBTimerException;
	public void addTimerDescription(String argName, String argDescription) throws ESBTimerException;
	public void stopTimer(String argName) throws ESBTimerException;
	public void stopTimers() throws ESBTimerException;
}
