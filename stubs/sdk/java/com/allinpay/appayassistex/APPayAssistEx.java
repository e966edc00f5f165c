/*
 * Stand-in for the Allinpay (通联) SDK's APPayAssistEx (billing). No pay channel can be reached
 * here: startPay starts this activity for result on REQUESTCODE (1356), and it finishes at once
 * with the "result" JSON the app reads, answering not paid unless a test has called
 * setNextResult. It must be registered in the manifest. When it answers paid it reports the pay data
 * (the backend's charge) paid to the backend, as the pay channel's own server would: a form POST
 * charge=<pay data> to the address the setting (system property) payment.notifyUrl names, when one is set.
 */
package com.allinpay.appayassistex;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class APPayAssistEx extends Activity {

    public static final int REQUESTCODE = 1356;

    private static final String CANCELLED = "allinpay_pay_cancel";
    private static String nextResult = CANCELLED;

    /** Test switch: the allinpay_pay_res the next payment answers (e.g. "allinpay_pay_success"); used once. */
    public static synchronized void setNextResult(String payRes) {
        nextResult = payRes;
    }

    /**
     * The mode argument is ignored, and no payment screen is shown; the activity answers from
     * onCreate without any user input.
     */
    public static void startPay(Activity activity, String payData, String mode) {
        activity.startActivityForResult(new Intent(activity, APPayAssistEx.class).putExtra("payData", payData), REQUESTCODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String payRes;
        synchronized (APPayAssistEx.class) {
            payRes = nextResult;
            nextResult = CANCELLED;
        }
        if ("allinpay_pay_success".equals(payRes)) {
            report(getIntent().getStringExtra("payData"));
        }
        JSONObject result = new JSONObject();
        try {
            result.put("allinpay_pay_res", payRes);
            result.put("payAmount", "");
            result.put("payTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result.toString()));
        finish();
    }

    /** Tells the backend at payment.notifyUrl that the payment was made. */
    private static void report(String payData) {
        String url = System.getProperty("payment.notifyUrl");
        if (url == null || payData == null) {
            return;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(("charge=" + URLEncoder.encode(payData, "UTF-8")).getBytes("UTF-8"));
            out.close();
            conn.getResponseCode();
            conn.disconnect();
        } catch (IOException e) {
            throw new IllegalStateException("payment report failed", e);
        }
    }
}
