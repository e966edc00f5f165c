/*
 * Base for a table whose cells come in three kinds: header cells at row -1, left-hand cells at
 * column -1, and body cells. Subclasses supply the layout for each cell and the cell strings, in
 * which a comma marks a highlighted or encoded value. getView decides which kind a cell is, reuses
 * or inflates its view, and passes the subclass's string to the matching private setter. Each
 * setter finds its TextViews by id, strips the part after the comma, and picks the colour or
 * background.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvorix.R;

public abstract class SampleTableAdapter extends BaseTableAdapter {

	private final Context context;
	private final LayoutInflater inflater;

	public SampleTableAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public Context getContext() {
		return context;
	}

	public LayoutInflater getInflater() {
		return inflater;
	}

	/**
	 * 
	 * @param row
	 *            第几行（从头部算起，-1代表头部）
	 * @param column
	 *            第几列（从左部算起，-1代表左部）
	 * @param converView
	 *            convertView
	 * @param parent
	 *            parent
	 */
	@Override
	public View getView(int row, int column, View converView, ViewGroup parent) {
		final View view;
		final boolean isHead;
		final boolean isLeft;
		// Column is tested before row, so the corner cell at (-1, -1) is treated as a left-hand
		// cell and is given getLeftString(-1).
		if (column < 0) {
			isHead = false;
			isLeft = true;
		} else if (row < 0) {
			isHead = true;
			isLeft = false;
		} else {
			isHead = false;
			isLeft = false;
		}
		// A recycled view is used as it is, with no new layout lookup, so it must already have the
		// layout of the kind of cell it is reused for.
		if (converView == null) {
			view = inflater.inflate(getLayoutResource(row, column, isHead, isLeft),
					parent, false);
		} else {
			view = converView;
		}
		if (isHead) {
			setHeadText(view, getHeadNumberString(column),getHeadPeopleString(column) );
		} else if (isLeft) {
			setLeftText(view, getLeftString(row));
		} else {
			setBodyText(view, getBodyColor(row, column));
		}
		return view;
	}
	/**
	 * 设置头部文本
	 * @param view
	 * @param numberStr
	 * @param peopleStr
	 */
    private void setHeadText(View view ,String numberStr,String peopleStr){
        TextView number_text = (TextView) view.findViewById(R.id.number_text);
        TextView people_text = (TextView) view.findViewById(R.id.people_text);
        if (numberStr.contains(",")){
			numberStr = numberStr.substring(0,numberStr.indexOf(","));
			if (numberStr.length() > 3){
				numberStr = numberStr.substring(0,3);
			}
			number_text.setTextColor(getContext().getResources().getColor(R.color.pav_text_color));
            number_text.setText(numberStr);
        }else {
			if (numberStr.length() > 3){
				numberStr = numberStr.substring(0,3);
			}
			number_text.setTextColor(getContext().getResources().getColor(R.color.fuzhu));
            number_text.setText(numberStr);
        }
		if (peopleStr.contains(",")){
			people_text.setTextColor(getContext().getResources().getColor(R.color.pav_text_color));
			people_text.setText(peopleStr.substring(0,peopleStr.indexOf(",")));
		}else {
			people_text.setTextColor(getContext().getResources().getColor(R.color.fuzhu));
			people_text.setText(peopleStr);
		}
    }
	/**
	 * 设置左侧侧文本
	 * @param view
	 * @param timeStr
	 */
	private void setLeftText(View view ,String timeStr){
		// An empty string leaves the cell untouched. Text with a space is split into two lines, so
		// "08:00 09:00," shows "08:00" in fuzhu and "09:00" highlighted, and text without a space
		// goes to a single time_text.
		if (!timeStr.equals("")){
			if (timeStr.contains(" ")){
				TextView bottom_time1 = (TextView) view.findViewById(R.id.bottom_time1);
				TextView bottom_time2 = (TextView) view.findViewById(R.id.bottom_time2);
				String time[] = timeStr.split(" ");
				if (time[0].contains(",")){
					bottom_time1.setTextColor(getContext().getResources().getColor(R.color.pav_text_color));
					bottom_time1.setText(time[0].substring(0,time[0].indexOf(",")));
				}else {
					bottom_time1.setTextColor(getContext().getResources().getColor(R.color.fuzhu));
					bottom_time1.setText(time[0]);
				}
				if (time[1].contains(",")){
					bottom_time2.setTextColor(getContext().getResources().getColor(R.color.pav_text_color));
					bottom_time2.setText(time[1].substring(0,time[1].indexOf(",")));
				}else {
					bottom_time2.setTextColor(getContext().getResources().getColor(R.color.fuzhu));
					bottom_time2.setText(time[1]);
				}
			}else {
				TextView time_text = (TextView) view.findViewById(R.id.time_text);
				if (timeStr.contains(",")){
					time_text.setTextColor(getContext().getResources().getColor(R.color.pav_text_color));
					time_text.setText(timeStr.substring(0,timeStr.indexOf(",")));
				}else {
					time_text.setTextColor(getContext().getResources().getColor(R.color.fuzhu));
					time_text.setText(timeStr);
				}
			}
		}
	}

    public abstract String getHeadNumberString(int column);
	public abstract String getHeadPeopleString(int column);

	/**
	 *
	 * @param row
	 */
	public abstract String getLeftString(int row);

	/**
	 *
	 * @param row
	 * @param column
	 * @return 0/1/10/100.ddddd 0已完成 1可预约 10已预约(0/1/10,number,price)
	 */
	public abstract String getBodyColor(int row, int column);
	/**
	 *
	 * @param row
	 * @param column
	 * @param isHead
	 * @param isIdol
	 */
	public abstract int getLayoutResource(int row, int column, boolean isHead,
			boolean isIdol);

	/**
	 * 设置主体文本及背景
	 * @param view
	 * @param result
	 */
	private void setBodyText(View view, String result) {
		// For example, "1,120" shows "120" on the green background. The states are mapped as
		// follows: 10 is red, 1 is green, 0 is gray and any other integer is orange. A second
		// field of "test" shows as blank. The string needs at least two fields, and its first
		// field must parse as an integer.
		String textStr;
		String[] resultArray = result.split(",");
		int position = Integer.parseInt(resultArray[0]);
		if (resultArray[1].equals("test")){
			textStr = "";
		}else {
			textStr = resultArray[1];
		}
		TextView body_text = (TextView) view.findViewById(R.id.body_text);
		body_text.setText(textStr);
		if (position == 10){
			body_text.setBackgroundResource(R.drawable.venue_address_red_icon);
		}else if (position == 1){
			body_text.setBackgroundResource(R.drawable.venue_address_gree_icon);
		}else if (position == 0){
			body_text.setBackgroundResource(R.drawable.venue_address_gray_icon);
		}else {
			body_text.setBackgroundResource(R.drawable.venue_address_orange_icon);
		}
	}

}
