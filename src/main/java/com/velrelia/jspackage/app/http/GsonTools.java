/*
 * Wraps Gson deserialization so that parse failures come back as null instead of an exception.
 */
package com.velrelia.jspackage.app.http;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * JSON 转实体
 */
public class GsonTools {

	public GsonTools() {
	}

	/**
	 * Parses json into a clazz instance. Empty or unparsable text gives null, which the callers
	 * treat as "no data" (for example a missing "cityAndarea" entry in the config file).
	 */
	public static <T> T getjson(String json, Class<T> clazz) {
		try {
			// A new Gson is built on every call. JsonParseException also covers syntax errors, so
			// bad syntax and type mismatches both give null.
			return new Gson().fromJson(json, clazz);
		} catch (JsonParseException e) {
			return null;
		}
	}
}
