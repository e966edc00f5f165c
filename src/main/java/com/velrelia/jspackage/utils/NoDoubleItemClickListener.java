/*
 * Item-click counterpart of NoDoubleClickListener. It forwards to ItemClickListener only if more
 * than 1000 ms have passed since the last accepted click. It reads and writes
 * NoDoubleClickListener.lastClickTime, so list-item taps and plain view clicks throttle each
 * other.
 */
package com.velrelia.jspackage.utils;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

/**
 * 防止重复按钮
 */
public class NoDoubleItemClickListener implements AdapterView.OnItemClickListener {

    public static final int MIN_CLICK_DELAY_TIME = 1000;

    private ItemClickListener clickImp;
    public interface ItemClickListener{
        void onNoDoubleClick(AdapterView<?> parent, View view, int position, long id);
    }
    public NoDoubleItemClickListener(ItemClickListener clickImp){
        this.clickImp = clickImp;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // Rejected taps leave the timestamp alone. Taps at t, t+600 and t+1100 ms forward the
        // first and third, because the third is 1100 ms after the first.
        if (currentTime - NoDoubleClickListener.lastClickTime > MIN_CLICK_DELAY_TIME) {
            NoDoubleClickListener.lastClickTime = currentTime;
            clickImp.onNoDoubleClick(parent, view, position, id);
        }
    }
}
