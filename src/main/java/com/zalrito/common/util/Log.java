package com.zalrito.common.util;

/**
 * An adapter class for logging. If no log has been registered, a local
 * default log facility is used.
 */
public class Log {

	/** The log */
	private static ILog log;

	/**
	 * @return the log
	 */
	public static ILog getInstance() {

		// Lazily installs DefaultLog so getInstance never returns null, unless null is registered
		// while another thread is reading. The check is unsynchronized.
		if (log == null) {
			DefaultLog defaultLog = new DefaultLog();
			registerInstance(defaultLog);
		}

		return log;
	}

	/**
	 * @param logger
	 *            the log to set
	 */
	public static void registerInstance(ILog logger) {
		Log.log = logger;
	}

}
