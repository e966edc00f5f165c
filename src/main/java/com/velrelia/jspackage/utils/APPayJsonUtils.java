/*
 * Copies every field of the server's charge object into a new JSONObject except "status" and
 * "message". The values are copied as they are, and the charge object itself is not changed.
 */
package com.velrelia.jspackage.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 通联支付参数: the server prepares and signs the Allinpay pay request and sends it as the charge
 * object; the app hands its fields on to APPayAssistEx.startPay, without the answer's own
 * "status" and "message".
 */
public class APPayJsonUtils {

	public static JSONObject randomPaa(JSONObject charge) throws JSONException {
		JSONObject paa = new JSONObject();
		Iterator<String> keys = charge.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Only the exact keys "status" and "message" are dropped; any other key, in any case,
			// is copied.
			if (!"status".equals(key) && !"message".equals(key)) {
				paa.put(key, charge.get(key));
			}
		}
		return paa;
	}
}
