/*
 * Logging contract with a message-only and a message-plus-throwable method per level, plus a
 * debug-console write; DefaultLog implements it with prefixed console output.
 */
package com.zalrito.common.util;

public interface ILog {

	public abstract void logDebug(String s);

	public abstract void logDebug(String s, Throwable t);

	public abstract void logError(String s);

	public abstract void logError(String s, Throwable t);

	public abstract void logInfo(String s);

	public abstract void logInfo(String s, Throwable t);

	public abstract void logWarning(String s);

	public abstract void logWarning(String s, Throwable t);

	public abstract void writeToDebugConsole(String string);

}
