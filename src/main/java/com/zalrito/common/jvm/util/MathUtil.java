package com.zalrito.common.jvm.util;

import com.zalrito.common.hdf.util.HDFUtils;

public class MathUtil {

	public static double roundToSignificantFigures(double num, int n) {
		return HDFUtils.roundToSignificantFigures(num, n);
	}

	/**
	 * Rounds to the given number of decimal places, so 2.50049 at precision 3 gives 2.5.
	 */
	public static double roundToDecimalPrecision(double num, int precision) {
		double magnitude = Math.pow(10, precision);
		// Math.round saturates at long's range, so num * 10^precision must stay below about
		// 9.2e18.
		return Math.round(num * magnitude) / magnitude;
	}
}
