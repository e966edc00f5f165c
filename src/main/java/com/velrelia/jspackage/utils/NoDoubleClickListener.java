/*
 * Click listener that forwards a click to ClickListener only when more than MIN_CLICK_DELAY_TIME
 * ms have passed since the last accepted click. The timestamp is static, shared by every instance
 * and by NoDoubleItemClickListener. A tap on one view therefore also blocks taps on any other view
 * for a second.
 */
package com.velrelia.jspackage.utils;

import android.view.View;

import java.util.Calendar;

public class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;
    public static long lastClickTime = 0;

    private ClickListener clickImp;
    public interface ClickListener{
        void onNoDoubleClick(View v);
    }
    public NoDoubleClickListener(ClickListener clickImp){
        this.clickImp = clickImp;
    }

    @Override
    public void onClick(View v) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The test is strictly greater: 1000 ms after the last accepted click is still rejected.
        // Rejected clicks do not move the timestamp.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            clickImp.onNoDoubleClick(v);
        }
    }

}
