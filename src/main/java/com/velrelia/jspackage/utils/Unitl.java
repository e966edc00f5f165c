/*
 * Keeps two small text files in a "lorvorix" folder on external storage, each read and written
 * whole as UTF-8. It also offers checks on match times, an installed-app check and exact decimal
 * addition. Reads give "" for a missing or unreadable file, and writes log their failures instead
 * of throwing, so callers see no I/O exceptions. Both match-time checks share one "yyyy-MM-dd
 * HH:mm" parser that turns unreadable text into null.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 工具: the device number file (sent as deviceNo with bookings), the cached picture list file,
 * match-time checks, installed apps and money sums.
 */
public class Unitl {
	private static final String DIR = "lorvorix";
	private static final String DEVICE_FILE = "deviceNo.txt";
	private static final String PIC_FILE = "picUrl.txt";
	/**
	 * One hour in milliseconds. The L suffix keeps products such as hours * HOUR in long
	 * arithmetic.
	 */
	private static final long HOUR = 60 * 60 * 1000L;

	/**
	 * 读取设备号; "" until MainActivity has written one.
	 */
	public static String readFile() {
		return read(DEVICE_FILE);
	}

	public static void writeStr(String str) {
		write(DEVICE_FILE, str);
	}

	/**
	 * 读取图片地址缓存 (the JSON of a PicUrl); "" when none was written.
	 */
	public static String readPicFile() {
		return read(PIC_FILE);
	}

	public static void writePicStr(String str) {
		write(PIC_FILE, str);
	}

	private static File file(String name) {
		// Both files sit in the same folder under the external storage root.
		return new File(new File(Environment.getExternalStorageDirectory(), DIR), name);
	}

	private static String read(String name) {
		File f = file(name);
		// A missing file reads as "", the same as an empty one.
		if (!f.exists()) {
			return "";
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			// The buffer is sized from the file length. The loop keeps reading until the buffer is
			// full, because one read may return fewer bytes.
			byte[] data = new byte[(int) f.length()];
			int off = 0;
			while (off < data.length) {
				int n = in.read(data, off, data.length - off);
				// An early end of stream stops the loop, and only the off bytes read so far are
				// decoded.
				if (n < 0) {
					break;
				}
				off += n;
			}
			return new String(data, 0, off, "UTF-8");
		} catch (IOException e) {
			ZBLog.e("Unitl", "read " + name + ": " + e);
			return "";
		} finally {
			close(in);
		}
	}

	private static void write(String name, String str) {
		File f = file(name);
		// The folder is created first because FileOutputStream does not create missing parent
		// directories. If this fails, the IOException below reports it.
		f.getParentFile().mkdirs();
		OutputStream out = null;
		try {
			// Replaces any earlier content, so the file holds only the last string written.
			out = new FileOutputStream(f);
			out.write(str.getBytes("UTF-8"));
		} catch (IOException e) {
			ZBLog.e("Unitl", "write " + name + ": " + e);
		} finally {
			close(out);
		}
	}

	/**
	 * Accepts null, so the finally blocks can call it when the stream was never opened.
	 */
	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}

	/**
	 * 比赛结束是否已超过24小时; time is "yyyy-MM-dd HH:mm". An unreadable time gives false.
	 */
	public static boolean isOver24(String time) {
		Date date = parse(time);
		// True only when the current time is strictly later than the time plus 24 hours; exactly
		// 24 hours after still gives false.
		return date != null && System.currentTimeMillis() > date.getTime() + 24 * HOUR;
	}

	/**
	 * 是否已到开赛前 hours 小时内 (0: the match has started); time is "yyyy-MM-dd HH:mm". An
	 * unreadable time gives false.
	 */
	public static boolean isLast24(String time, int hours) {
		Date date = parse(time);
		// With hours 2 and a 19:00 start this is true from 17:00 on, including at 17:00 itself,
		// because the comparison is >=.
		return date != null && System.currentTimeMillis() >= date.getTime() - hours * HOUR;
	}

	private static Date parse(String time) {
		try {
			// time must not be null: trim on null throws before the catch, which handles only
			// ParseException.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 是否安装了某应用 (e.g. "com.tencent.mm" for WeChat pay)
	 */
	public static boolean isInstalled(Activity activity, String packageName) {
		try {
			// Flag 0 asks for no extra package details; only whether the lookup throws matters.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 精确相加, e.g. 0.1 + 0.2 = 0.3
	 */
	public static double add(double v1, double v2) {
		// Adding the decimal strings avoids the binary sum 0.30000000000000004. doubleValue then
		// rounds back to the nearest double.
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}
}
