/*
 * Holds the property key naming the configured hardware type.
 */
package com.zalrito.common.util;

public class HardwareProperties {
	public static final String CONFIGURED_HARDWARE_TYPE = "configured_hardware_type";

}
