/*
 * Stand-in for the Ping++ SDK's PaymentActivity (billing), also started through the manifest's
 * alias com.lorvorix.wxapi.WXPayEntryActivity. No pay channel can be reached here: it shows
 * nothing and finishes at once with RESULT_OK and pay_result "cancel" (not paid), unless a test
 * has called setNextResult. When it answers "success" it reports the charge paid to the backend, as
 * the pay channel's own server would: a form POST charge=<the charge JSON> to the address the setting
 * (system property) payment.notifyUrl names, when one is set.
 */
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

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
        if ("success".equals(result)) {
            report(getIntent().getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE"));
        }
        setResult(RESULT_OK, new Intent().putExtra("pay_result", result));
        finish();
    }

    /** Tells the backend at payment.notifyUrl that the charge was paid. */
    static void report(String charge) {
        String url = System.getProperty("payment.notifyUrl");
        if (url == null || charge == null) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(("charge=" + URLEncoder.encode(charge, "UTF-8")).getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("payment report failed", e);
        }
    }
}
