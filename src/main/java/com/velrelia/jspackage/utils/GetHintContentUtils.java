/*
 * Fetches the hint text for a type through a Volley request and hands it to the listener. A good
 * answer is stored in the HintUtils singleton before the listener gets it. A bad status,
 * unreadable JSON or a network error all fall back to the stored text, and when nothing is stored
 * the listener is never called. Types other than 2 to 5 are neither stored nor recalled.
 */
package com.velrelia.jspackage.utils;

import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velrelia.jspackage.app.Constant;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.app.http.HttpUtil;
import com.velrelia.jspackage.listener.HintContentListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取提示文字: GET HINT_TYPE_URL?type=N answers {"status":"1","content":"..."}. Types: 2 支付订单,
 * 3 礼品卡支付订单, 4 购买礼品卡, 5 开票须知. The text is kept in HintUtils, and a screen opened when
 * the request fails gets the text kept from an earlier answer.
 */
public class GetHintContentUtils {
	private static final String TAG = "GetHintContentUtils";

	public static void getHintForType(RequestQueue queue, final int type, final HintContentListener listener) {
		HashMap<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("type", String.valueOf(type));
		// The parameter map and charset go to HttpUtil.getRequestData, whose result is the request
		// URL.
		String url = HttpUtil.getRequestData(paramMap, "utf-8", PostHttpUrl.HINT_TYPE_URL);
		StringRequest request = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// null marks "no usable answer". A status other than "1" leaves it null, just as a
				// parse failure does.
				String content = null;
				try {
					JSONObject json = new JSONObject(response);
					if ("1".equals(json.optString("status"))) {
						// optString gives "" for a missing content. That still counts as an
						// answer, overwrites the stored text and is passed to the listener.
						content = json.optString("content");
					}
				} catch (JSONException e) {
					ZBLog.e(TAG, "hint " + type + ": " + e);
				}
				if (content != null) {
					setHint(type, content);
					listener.returnHintContent(content);
				} else {
					returnKept(type, listener);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				returnKept(type, listener);
			}
		});
		request.setRetryPolicy(new DefaultRetryPolicy(Constant.TIMEOUT, Constant.maxNumRetries, Constant.backoffMultiplier));
		// The request runs asynchronously, so this method returns before any callback.
		queue.add(request);
	}

	private static void returnKept(int type, HintContentListener listener) {
		String kept = getHint(type);
		// Empty or missing stored text means no call at all, so the screen must not wait on the
		// listener to continue.
		if (!TextUtils.isEmpty(kept)) {
			listener.returnHintContent(kept);
		}
	}

	private static void setHint(int type, String content) {
		HintUtils hints = HintUtils.getInstance();
		// Each type number maps to one HintUtils field. This switch and the one in getHint must
		// stay in step.
		switch (type) {
		case 2:
			hints.setOrderHint(content);
			break;
		case 3:
			hints.setGiftCardHint(content);
			break;
		case 4:
			hints.setPayGiftCaryHint(content);
			break;
		case 5:
			hints.setOpenInvoHint(content);
			break;
		default:
			break;
		}
	}

	private static String getHint(int type) {
		HintUtils hints = HintUtils.getInstance();
		switch (type) {
		case 2:
			return hints.getOrderHint();
		case 3:
			return hints.getGiftCardHint();
		case 4:
			return hints.getPayGiftCaryHint();
		case 5:
			return hints.getOpenInvoHint();
		// null for an unknown type makes returnKept call nothing.
		default:
			return null;
		}
	}
}
