/*
 * Stand-in for the Ping++ SDK's PaymentActivity (billing), also started through the manifest's
 * alias com.lorvorix.wxapi.WXPayEntryActivity. No pay channel can be reached here: it shows
 * nothing and finishes at once with RESULT_OK and pay_result "cancel" (not paid), unless a test
 * has called setNextResult.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PaymentActivity extends Activity {

    private static final String CANCELLED = "cancel";
    private static String nextResult = CANCELLED;

    /** Test switch: the pay_result the next payment answers (e.g. "success"); used once. */
    public static synchronized void setNextResult(String payResult) {
        nextResult = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result;
        synchronized (PaymentActivity.class) {
            result = nextResult;
            nextResult = CANCELLED;
        }
        // The charge (extra "com.pingplusplus.android.PaymentActivity.CHARGE") goes nowhere.
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }
}
