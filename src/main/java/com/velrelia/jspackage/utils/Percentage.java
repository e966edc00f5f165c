/*
 * Returns total/count as a percentage rounded to two decimals. For example, 1 and 3 give 33.33.
 */
package com.velrelia.jspackage.utils;

/**
 * 计算百分比
 */
public class Percentage {
    public static float getPercentage(int total, int count){
        // count 0 gives Infinity or NaN here. Math.round then turns these into Integer.MAX_VALUE
        // or 0.
        float result =(float) total / count * 100;
        float bfb = (float)Math.round(result*100) / 100;
        return bfb;
    }
}
