/*
 * Stand-in for the Alipay SDK's PayTask (billing). There is no Alipay here: pay() answers that
 * the user cancelled (resultStatus 6001), unless a test has called setNextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "6001";
    private static String nextResultStatus = CANCELLED;

    public PayTask(Activity activity) {
    }

    /** Test switch: the resultStatus the next pay() answers (e.g. "9000"); used once. */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Returns at once with no payment screen, whereas Alipay's pay() shows one and blocks until
     * the user finishes.
     */
    public String pay(String orderInfo) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus;
            nextResultStatus = CANCELLED;
        }
        return "resultStatus={" + status + "};memo={};result={}";
    }

    /** No Alipay account on this device. */
    public boolean checkAccountIfExist() {
        return false;
    }
}
