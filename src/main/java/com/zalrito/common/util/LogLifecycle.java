/*
 * Contract of a start call and a stop call, nothing else.
 */
package com.zalrito.common.util;

public interface LogLifecycle {

	public abstract void start();

	public abstract void stop();

}
