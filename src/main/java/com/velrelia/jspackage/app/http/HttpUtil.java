/*
 * Static helpers that turn a parameter map into a GET URL or a form-field list, and that check
 * user input for word count, Chinese characters and mobile numbers. They keep no state, and the
 * builders read the map once in its iteration order.
 */
package com.velrelia.jspackage.app.http;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 请求参数工具: GET 地址拼接, 表单参数, 输入校验
 */
public class HttpUtil {

	/**
	 * Compiled once and shared. matches() needs the whole string to fit, so spaces or a leading
	 * "+86" fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * GET 地址：url?key=value&...; the values go in as given (callers encode the ones that need it,
	 * e.g. jsonParam with Utf8URLencode), except that characters outside printable ASCII (a Chinese
	 * city name) are %-encoded in encode, as the device's HTTP stack sends them.
	 */
	public static String getRequestData(HashMap<String, String> params, String encode, String url) {
		StringBuilder sb = new StringBuilder(url);
		// When the url already carries a query string, "&" goes before the first pair:
		// "list?type=1" plus {page: "2"} gives "list?type=1&page=2".
		String sep = url.contains("?") ? "&" : "?";
		// HashMap order is not defined, so the pairs may come out in a different order from the
		// one they were put in.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			sb.append(sep).append(entry.getKey()).append("=");
			String value = entry.getValue() == null ? "" : entry.getValue();
			for (int i = 0; i < value.length(); i++) {
				char c = value.charAt(i);
				try {
					// Only '!' to '~' pass unchanged. A space, a control char or a non-ASCII char
					// is encoded, and URLEncoder turns a space into "+".
					sb.append(c > ' ' && c < 127 ? String.valueOf(c) : URLEncoder.encode(String.valueOf(c), encode));
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
			sep = "&";
		}
		return sb.toString();
	}

	/**
	 * 表单参数, for FangyuanNetworkTool.doPost.
	 */
	public static List<NameValuePair> getRequestData1(HashMap<String, String> params) {
		return getRequestData2(params);
	}

	/**
	 * 表单参数, for FangyuanNetworkTool.doPost; a null value is sent as "".
	 */
	public static List<NameValuePair> getRequestData2(Map<String, String> params) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			list.add(new BasicNameValuePair(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
		}
		return list;
	}

	/**
	 * UTF-8 URL 编码
	 */
	public static String Utf8URLencode(String text) {
		try {
			// UTF-8 is always supported by Java, so the catch below does not run in practice.
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 字数: a character outside Latin-1 (a Chinese character) counts 2, any other 1, so "球队ab"
	 * counts 6.
	 */
	public static int getWordCount(String s) {
		int count = 0;
		for (int i = 0; i < s.length(); i++) {
			count += s.charAt(i) > 255 ? 2 : 1;
		}
		return count;
	}

	/**
	 * 是否含有中文
	 */
	public static boolean isChinese(String s) {
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// The range is the basic CJK unified ideographs block, so Chinese punctuation and
			// rarer extension characters do not count.
			if (c >= '\u4e00' && c <= '\u9fa5') {
				return true;
			}
		}
		return false;
	}

	/**
	 * 手机号: 11 digits starting 13 to 19.
	 */
	public static boolean isMobile(String s) {
		return s != null && MOBILE.matcher(s).matches();
	}
}
