/*
 * Stores and reads single string values in private SharedPreferences files that the caller picks
 * by name, one file per name.
 */
package com.velrelia.jspackage.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 配置文件存取: fileName names the SharedPreferences file ("config" for the user and city,
 * "viewpager" for the cached adverts, "lorvorix_time_config" for the venue list age).
 */
public class ConfigFileUtils {

	public static void save(Context context, String fileName, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		// commit() writes synchronously before it returns, so a read right after the save sees the
		// new value.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * A key never saved reads as "".
	 */
	public static String getConfigInfo(Context context, String fileName, String key) {
		SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}
}
