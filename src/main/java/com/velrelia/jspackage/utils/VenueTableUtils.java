/*
 * Turns a venue's opening hours and field slots into grid coordinates. getCol makes the row
 * boundary labels. getCanSelect and getSelectPoint both find a slot's rows through rows(), which
 * looks its start and end times up in those labels, so a slot appears only when its start lands on
 * a boundary. Times are compared as minutes of the day and formatted back with zero padding, so
 * "8:00" and "08:00:00" both match the label "08:00".
 */
package com.velrelia.jspackage.utils;

import com.velrelia.jspackage.entity.TablePoint;
import com.velrelia.jspackage.entity.VenueMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 场次表: builds the venue booking table of FixHeaderAdapter. Rows are the slot boundary times
 * ("08:00", "09:00", ...; row i spans raw[i] to raw[i+1]), columns the fields, and a slot of a
 * field covers the rows from its start time up to its end time.
 */
public class VenueTableUtils {

	/**
	 * The boundary times from openTime to closeTime ("HH:mm") every timeScale minutes, e.g.
	 * "08:00", "10:00", "60" give "08:00", "09:00", "10:00". A close time that the steps do not
	 * reach exactly ends the list. Unreadable times give an empty list.
	 */
	public static List<String> getCol(String openTime, String closeTime, String timeScale) {
		List<String> times = new ArrayList<String>();
		int open = minutes(openTime);
		int close = minutes(closeTime);
		int step;
		try {
			// A null or non-numeric scale falls back to 60 minutes.
			step = Integer.parseInt(timeScale.trim());
		} catch (RuntimeException e) {
			step = 60;
		}
		// An unreadable open time, a close time before the open (an unreadable close is -1), or a
		// step of 0 or less gives an empty list. The step check also keeps the loop below from
		// running forever.
		if (open < 0 || close < open || step <= 0) {
			return times;
		}
		for (int t = open; t < close; t += step) {
			times.add(format(t));
		}
		// The close time is always the last boundary: "08:00", "09:30", "60" give "08:00",
		// "09:00", "09:30", and an open time equal to the close gives that single time.
		times.add(format(close));
		return times;
	}

	/**
	 * The bookable cells: every row that a slot other than status 0 (已订) covers. Each cell
	 * carries the slot's status and price as its text, and dicMap is filled with the slot of each
	 * cell.
	 */
	public static List<TablePoint> getCanSelect(List<String> raw, List<VenueMessage.VenueField> clo,
			HashMap<TablePoint, VenueMessage.VenueEnter> dicMap) {
		List<TablePoint> points = new ArrayList<TablePoint>();
		if (raw == null || clo == null) {
			return points;
		}
		// A cell's column is the field's index in clo.
		for (int col = 0; col < clo.size(); col++) {
			List<VenueMessage.VenueEnter> enters = clo.get(col).getEnterList();
			if (enters == null) {
				continue;
			}
			for (VenueMessage.VenueEnter enter : enters) {
				// Status 0 slots are skipped entirely, so they get no cell and no dicMap entry.
				if (enter.getStatus() == 0) {
					continue;
				}
				for (int row : rows(raw, enter)) {
					TablePoint point = new TablePoint(row, col, false);
					point.setStatus(String.valueOf(enter.getStatus()));
					// The price is appended exactly as the slot returns it, after the yuan sign.
					point.setTextStr("￥" + enter.getPrice());
					points.add(point);
					// Every row a slot covers maps to the same slot object, so any of its cells
					// leads back to the whole slot.
					dicMap.put(point, enter);
				}
			}
		}
		return points;
	}

	/**
	 * The cells of the slot currEnter, in row order; its column is the field that lists it.
	 */
	public static List<TablePoint> getSelectPoint(List<String> raw, List<VenueMessage.VenueField> clo,
			VenueMessage.VenueEnter currEnter) {
		List<TablePoint> points = new ArrayList<TablePoint>();
		for (int col = 0; col < clo.size(); col++) {
			List<VenueMessage.VenueEnter> enters = clo.get(col).getEnterList();
			// contains uses the slot's equals. The first field that lists the slot wins, and the
			// search stops there.
			if (enters != null && enters.contains(currEnter)) {
				for (int row : rows(raw, currEnter)) {
					points.add(new TablePoint(row, col, true));
				}
				break;
			}
		}
		return points;
	}

	/**
	 * The rows a slot covers: from its start time's row to the row before its end time (to the
	 * last row when the end time is not a boundary).
	 */
	private static List<Integer> rows(List<String> raw, VenueMessage.VenueEnter enter) {
		List<Integer> rows = new ArrayList<Integer>();
		// The start time goes through minutes and format, so "8:00" finds "08:00". An unreadable
		// start formats to a text that matches no label, which leaves the slot without cells.
		int start = raw.indexOf(format(minutes(enter.getStartTime())));
		if (start < 0) {
			return rows;
		}
		int end = raw.indexOf(format(minutes(enter.getEndTime())));
		// An end that is not found, or not after the start, stretches the slot to the last row.
		// With raw "08:00", "09:00", "10:00", a start of "09:00" and an end of "09:30" give row 1
		// only.
		if (end <= start) {
			end = raw.size() - 1;
		}
		for (int row = start; row < end; row++) {
			rows.add(row);
		}
		return rows;
	}

	/**
	 * "HH:mm" (or "HH:mm:ss") to minutes of the day; -1 when unreadable.
	 */
	private static int minutes(String time) {
		if (time == null) {
			return -1;
		}
		String[] parts = time.trim().split(":");
		try {
			// Only hours and minutes count, so "19:30:45" is 19 * 60 + 30 = 1170 and the seconds
			// are ignored. Text without a colon is read as whole hours.
			return Integer.parseInt(parts[0]) * 60 + (parts.length > 1 ? Integer.parseInt(parts[1]) : 0);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String format(int minutes) {
		// Locale.US keeps ASCII digits, so 1170 gives "19:30".
		return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
	}
}
