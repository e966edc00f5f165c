/*
 * Sends a blocking HTTP POST of URL-encoded form fields and reads the whole reply into memory as
 * UTF-8 text. The form body is built in full first so its length is known before sending. Network
 * failures reach the caller as IOException, and the connection is always disconnected in the
 * finally block.
 */
package com.velrelia.jspackage.utils;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 网络请求: a form POST for the pay and feedback calls, run on the callers' worker threads.
 */
public class FangyuanNetworkTool {
	/**
	 * Milliseconds, used for both connecting and reading, so a stalled server fails after about 10
	 * seconds in either phase.
	 */
	private static final int TIMEOUT = 10000;

	/**
	 * POSTs params as a UTF-8 form to url and returns the answer's body. An answer other than
	 * HTTP 200 gives its status code as text (SDKPayActivity reads "401" as an expired login).
	 */
	public static String doPost(List<NameValuePair> params, String url) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair pair : params) {
			// An ampersand goes before every pair except the first, so name=a and x=b give
			// "name=a&x=b".
			if (form.length() > 0) {
				form.append('&');
			}
			// A null value is sent as an empty field, "key=", not as the text "null". Spaces are
			// encoded as "+".
			form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=')
					.append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
		}
		byte[] body = form.toString().getBytes("UTF-8");
		ZBLog.e("FangyuanNetworkTool", "doPost " + url);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			// The exact byte count is known, so the body streams without chunked encoding.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			// Blocks until the server answers the written body.
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				return String.valueOf(code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] chunk = new byte[4096];
			int n;
			while ((n = in.read(chunk)) != -1) {
				buf.write(chunk, 0, n);
			}
			in.close();
			// Bytes are collected first and decoded once, so a multibyte character split across
			// 4096-byte chunks stays whole.
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
