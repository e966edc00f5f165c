/*
 * Reads the versionName of the app's own package through the PackageManager and returns an empty
 * string both when that name is null and when the package lookup fails.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * 版本信息
 */
public class VersionUtils {

	/**
	 * The installed versionName, e.g. "6.6.0"; "" when it cannot be read.
	 */
	public static String getVersionName(Activity activity) {
		try {
			String name = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
