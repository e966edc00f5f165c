/*
 * Does decimal arithmetic on doubles by way of BigDecimal and returns doubles again.
 */
package com.velrelia.jspackage.utils;

import java.math.BigDecimal;

/**
 * 金额计算
 */
public class MathUtils {

	/**
	 * 精确相减, e.g. 1.1 - 0.2 = 0.9
	 */
	public static double sub(double v1, double v2) {
		// Double.toString gives the shortest decimal form, so 1.1 becomes exactly "1.1" instead of
		// the binary value that new BigDecimal(1.1) would carry.
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 四舍五入到 scale 位小数, e.g. round(2.345, 2) = 2.35
	 */
	public static double round(double v, int scale) {
		// ROUND_HALF_UP rounds ties away from zero, so round(-2.345, 2) is -2.35.
		return new BigDecimal(Double.toString(v)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
