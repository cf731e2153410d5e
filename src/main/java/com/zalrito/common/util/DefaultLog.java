/*
 * Console fallback logger: each level prints a prefixed line to standard output, and the throwable
 * variants also print the stack trace to standard error.
 */
package com.zalrito.common.util;

public class DefaultLog implements ILog {

	public void logDebug(String s) {

		System.out.println("DEBUG: " + s);

	}

	/**
	 * A null Throwable here and in the other two-argument methods throws NullPointerException
	 * after the message line is printed.
	 */
	public void logDebug(String s, Throwable t) {
		System.out.println("DEBUG: " + s);

		t.printStackTrace();
	}

	public void logError(String s) {
		System.out.println("ERROR: " + s);

	}

	public void logError(String s, Throwable t) {
		System.out.println("ERROR: " + s);

		t.printStackTrace();

	}

	public void logInfo(String s) {
		System.out.println("INFO: " + s);

	}

	public void logInfo(String s, Throwable t) {
		System.out.println("INFO: " + s);
		t.printStackTrace();
	}

	public void logWarning(String s) {
		System.out.println("WARNING: " + s);

	}

	public void logWarning(String s, Throwable t) {
		System.out.println("WARNING: " + s);
		t.printStackTrace();
	}

	@Override
	public void writeToDebugConsole(String string) {
		logDebug(string);

	}

}
