/*
 * Features, each with an int bit mask.
 */
package com.zalrito.common.util;

import cc.alcina.framework.common.client.logic.reflection.reachability.Reflected;

@Reflected
public enum Feature {
	MOBILITY_LAB_V2_RESEARCH(1 << 0), MOBILITY_LAB_V2_CLINIC(1 << 1),
	/**
	 * 3 sets bits 0 and 1, the masks of both entries above.
	 */
	MOBILITY_LAB_KINEMATICS(3);

	private int bitMask;

	Feature(int bitMask) {
		this.bitMask = bitMask;
	}

	public int getBitMask() {
		return bitMask;
	}
}
