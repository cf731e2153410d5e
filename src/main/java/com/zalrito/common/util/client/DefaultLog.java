/*
 * Writes each log call to standard output with a level prefix such as "ERROR: ", and the overloads
 * that take a Throwable also print its stack trace.
 */
package com.zalrito.common.util.client;

import com.zalrito.common.util.ILog;

/**
 * This is the default log class that sends messages
 * to the default output streams.
 */
public class DefaultLog implements ILog {

	@Override
	public void logDebug(String message) {
		System.out.println("DEBUG: " + message);
	}

	@Override
	public void logInfo(String message) {
		System.out.println("INFO: " + message);
	}

	@Override
	public void logWarning(String message) {
		System.out.println("WARNING: " + message);
	}

	@Override
	public void logError(String message) {
		System.out.println("ERROR: " + message);
	}

	/**
	 * The message goes to System.out but printStackTrace writes to System.err, so the two can
	 * interleave on a console. A null exception throws NullPointerException after the message is
	 * printed.
	 */
	@Override
	public void logDebug(String message, Throwable exception) {
		System.out.println("DEBUG: " + message);
		exception.printStackTrace();
	}

	@Override
	public void logInfo(String message, Throwable exception) {
		System.out.println("INFO: " + message);
		exception.printStackTrace();
	}

	@Override
	public void logWarning(String message, Throwable exception) {
		System.out.println("WARNING: " + message);
		exception.printStackTrace();
	}

	@Override
	public void logError(String message, Throwable exception) {
		System.out.println("ERROR: " + message);
		exception.printStackTrace();
	}

	/**
	 * Routed through logDebug, so console text also carries the "DEBUG: " prefix.
	 */
	@Override
	public void writeToDebugConsole(String string) {
		logDebug(string);
	}

}
