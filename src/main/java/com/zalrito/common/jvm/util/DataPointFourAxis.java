package com.zalrito.common.jvm.util;

/**
 * A sample with a fourth, scalar value, such as an orientation quaternion.
 */
public class DataPointFourAxis extends DataPoint {

	/**
	 * Exported as "scalar". For orientation it holds each row's first column.
	 */
	private double scalar;

	public double getScalar() {
		return scalar;
	}

	public void setScalar(double scalar) {
		this.scalar = scalar;
	}
}
