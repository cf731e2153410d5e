/*
 * Names features, each bound to a fixed integer mask that getBitMask returns, and marked
 * instantiable from a client.
 */
package com.zalrito.common.util.client;

@ClientInstantiable
public enum Feature {

	MOBILITY_LAB_V2_RESEARCH(1), MOBILITY_LAB_V2_CLINIC(2), MOBILITY_LAB_KINEMATICS(
			3);

	private int bitMask;

	private Feature(int bitMask) {
		this.bitMask = bitMask;
	}

	public int getBitMask() {
		return bitMask;
	}

}
