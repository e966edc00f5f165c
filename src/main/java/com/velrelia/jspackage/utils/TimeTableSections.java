/*
 * Turns a zero-based row index into the Chinese numeral of the one-based period: 0 gives 一 and 6
 * gives 七. Rows outside 0 to 6, negatives included, give an empty string, so any section past the
 * seventh gets a blank label.
 */
package com.velrelia.jspackage.utils;

/** 时段表
 */
public class TimeTableSections {
    public static String section(int row){
        String sectionName ="";
        switch (row) {
            case 0:
                sectionName ="一";
                break;
            case 1:
                sectionName ="二";
                break;
            case 2:
                sectionName ="三";
                break;
            case 3:
                sectionName ="四";
                break;
            case 4:
                sectionName ="五";
                break;
            case 5:
                sectionName ="六";
                break;
            case 6:
                sectionName ="七";
                break;
            default:
                break;
        }
        return  sectionName;
    }
}
