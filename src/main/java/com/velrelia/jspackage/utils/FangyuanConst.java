/*
 * Converts server values for display: drawable names to resource ids, colour positions to
 * swatches, dates to weekday labels and relative times, coordinates to distance text, and text to
 * a size that fits. All date parsing goes through parse(), which turns null or unreadable text
 * into null, so each caller can fall back to "" or to the raw text. chageLvHeight and getTextSize
 * measure rows and text directly.
 */
package com.velrelia.jspackage.utils;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.velrelia.jspackage.customui.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 常用转换: server names to drawables, team colours, weekdays, distances and text sizes.
 */
public class FangyuanConst {
	/**
	 * Both weekday arrays are indexed by Calendar.DAY_OF_WEEK - 1, starting with Sunday.
	 */
	private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
	private static final String[] WEEKS_LONG = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
	/**
	 * The equatorial radius in metres; the angle from the haversine formula below is multiplied by
	 * it.
	 */
	private static final double EARTH_RADIUS = 6378137.0;

	/**
	 * The drawable the server names, e.g. "team_icon_3" (team icons and badges); 0 when the app
	 * has no such drawable, which the callers check.
	 */
	public static int getIDforName(Context context, String name) {
		if (TextUtils.isEmpty(name)) {
			return 0;
		}
		// The package name is fixed, so the lookup goes to the app's own drawables. Surrounding
		// spaces in the server text are dropped first.
		return context.getResources().getIdentifier(name.trim(), "drawable", "com.lorvorix");
	}

	/**
	 * 球衣颜色: the colour position (0 red ... 7 green, as in VenueInfoData.TEAMCOLORS_RESOURCE) to
	 * its swatch drawable; -1 for any other position.
	 */
	public static int setColseColor(Integer position) {
		// The Integer type lets a missing colour arrive as null. Null and out-of-range positions
		// give -1 instead of throwing.
		if (position == null || position < 0 || position >= VenueInfoData.TEAMCOLORS_RESOURCE.length) {
			return -1;
		}
		return VenueInfoData.TEAMCOLORS_RESOURCE[position];
	}

	/**
	 * "2015-06-12" gives "星期五"; "" when the text is not a date.
	 */
	public static String getWeekOfDate(String date) {
		// dayOfWeek returns a negative value only for unreadable text, so the check tells it apart
		// from Sunday's 0.
		int day = dayOfWeek(date);
		return day < 0 ? "" : WEEKS_LONG[day];
	}

	/**
	 * "2015-06-12" gives "周五"; "" when the text is not a date.
	 */
	public static String getWeekOfDate1(String date) {
		int day = dayOfWeek(date);
		return day < 0 ? "" : WEEKS[day];
	}

	/**
	 * For share texts: "2015-06-12" gives "(周五)"; "" when the text is not a date.
	 */
	public static String getWeekOfDate2(String date) {
		int day = dayOfWeek(date);
		return day < 0 ? "" : "(" + WEEKS[day] + ")";
	}

	/**
	 * "2015-06-12" gives "周五".
	 */
	public static String getWeek(String date) {
		return getWeekOfDate1(date);
	}

	private static int dayOfWeek(String date) {
		// Any text that parse() rejects, null included, gives -1.
		Date d = parse("yyyy-MM-dd", date);
		if (d == null) {
			return -1;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(d);
		// Calendar gives 6 for Friday, so "2015-06-12" gives 6 - 1 = 5.
		return calendar.get(Calendar.DAY_OF_WEEK) - 1;
	}

	private static Date parse(String pattern, String text) {
		if (text == null) {
			return null;
		}
		try {
			// A new formatter for each call. Trimming lets padded server text parse.
			return new SimpleDateFormat(pattern, Locale.CHINA).parse(text.trim());
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 约战的时间: day "2015-06-12", week "周五", time "19:00-21:00" give
	 * "06-12 周五 19:00-21:00".
	 */
	public static String getDate(String week, String day, String time) {
		StringBuilder sb = new StringBuilder();
		if (!TextUtils.isEmpty(day)) {
			// A day of at least 10 characters drops its first five ("2015-") and becomes "06-12".
			// Shorter text is kept whole.
			sb.append(day.length() >= 10 ? day.substring(5) : day);
		}
		if (!TextUtils.isEmpty(week)) {
			// Each part after the day gets a leading space. The final trim removes it when the day
			// is empty, so week and time alone give "周五 19:00-21:00".
			sb.append(" ").append(week);
		}
		if (!TextUtils.isEmpty(time)) {
			sb.append(" ").append(time);
		}
		return sb.toString().trim();
	}

	/**
	 * 发布时间 as time ago: "刚刚", "5分钟前", "3小时前", "2天前"; from 30 days on the date itself.
	 * createTime is "yyyy-MM-dd HH:mm:ss" (or without seconds); other text is returned as is.
	 */
	public static String getLastTime(String createTime) {
		// The longer pattern is tried first. A parse stops at the end of its pattern, so trying
		// "HH:mm" first would accept a time with seconds and silently drop them.
		Date date = parse("yyyy-MM-dd HH:mm:ss", createTime);
		if (date == null) {
			date = parse("yyyy-MM-dd HH:mm", createTime);
		}
		if (date == null) {
			return createTime;
		}
		// Integer division truncates, so 119 seconds is 1 minute. A time in the future gives a
		// negative count, which falls under "刚刚".
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			// 150 minutes is 150 / 60 = 2, giving "2小时前". Likewise 3000 minutes is 3000 / 1440 =
			// 2, giving "2天前".
			return minutes / 60 + "小时前";
		} else if (minutes < 30 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		// From 43200 minutes (30 days) on, only the date part is shown.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	/**
	 * 距离 between two points given as longitude, latitude (degrees): "850m" below a kilometre,
	 * else "1.3km". Text coordinates that are not numbers give "".
	 */
	public static String GetDistance(double lng1, double lat1, String lng2, String lat2) {
		try {
			// A null coordinate throws NullPointerException at trim, and a non-number throws
			// NumberFormatException. Catching RuntimeException turns both into "".
			return GetDistance(lng1, lat1, Double.parseDouble(lng2.trim()), Double.parseDouble(lat2.trim()));
		} catch (RuntimeException e) {
			return "";
		}
	}

	/**
	 * Haversine formula: a and b are the latitude and longitude differences in radians, s is the
	 * central angle, and s times the radius is the arc length in metres.
	 */
	public static String GetDistance(double lng1, double lat1, double lng2, double lat2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
		// Rounded to whole metres before the unit is chosen, so 999.6 m becomes 1000 and shows as
		// "1.0km".
		long meters = Math.round(s * EARTH_RADIUS);
		if (meters < 1000) {
			return meters + "m";
		}
		return String.format(Locale.CHINA, "%.1fkm", meters / 1000.0);
	}

	/**
	 * Sets the list's height to that of all its rows, so it shows whole inside a scroll view.
	 */
	public static void chageLvHeight(MyListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is built fresh without a recycled view and measured with no size limit,
			// which gives its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// n rows have n - 1 dividers. Math.max keeps an empty adapter at height 0 instead of minus
		// one divider.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 屏幕宽度 in px.
	 */
	public static int getScreen(Context context) {
		// The whole display width in pixels, not the width of any view.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int dip2px(Context context, int dp) {
		return DisplayUtil.dip2px(context, dp);
	}

	/**
	 * The largest text size in px (at least 1) at which text fits in width px.
	 */
	public static int getTextSize(Context context, int width, String text) {
		Paint paint = new Paint();
		int size = 1;
		// Counts up from 1, each time testing size + 1 and stopping at the first size that
		// overflows. size therefore holds the last size that fits, capped at 200.
		while (size < 200) {
			paint.setTextSize(size + 1);
			// Empty text measures 0 and never overflows, so it gives 200. A width of 0 gives 1.
			if (paint.measureText(text) > width) {
				break;
			}
			size++;
		}
		return size;
	}
}
