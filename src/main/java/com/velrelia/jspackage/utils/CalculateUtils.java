/*
 * Multiplies an integer total by a rate and rounds half up, so 15 × 0.5 = 7.5 gives 8.
 */
package com.velrelia.jspackage.utils;

import java.math.BigDecimal;

public class CalculateUtils {
	
	public static int calculateFourFive(int sumPrive,Double priveExchange){
		return Integer.parseInt(String.valueOf(
				new BigDecimal(sumPrive * priveExchange).setScale(0, BigDecimal.ROUND_HALF_UP)));
	}
	
}
