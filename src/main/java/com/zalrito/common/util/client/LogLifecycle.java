package com.zalrito.common.util.client;

/**
 * Lifecycle hooks for loggers that need to be started and stopped.
 */
public interface LogLifecycle {

	/**
	 * Starts the logger
	 */
	public void start();

	/**
	 * Stops the logger
	 */
	public void stop();

}
