/*
 * Binds a list of dates to a horizontal strip of cells, each showing the weekday and the month and
 * day of its date. Each bind parses the date string with DateUtils, formats it twice, then colours
 * the cell. A date whose select flag is set gets a white background with cyan texts and a cyan
 * bar; the others get a gray background, title and gray-black texts, and a gray bar. Selection
 * lives on the date objects, so a changed flag shows only after the adapter is asked to rebind.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.NewVenueDetalis;
import com.velrelia.jspackage.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class HorGridviewAdapter extends BaseAdapter {
    /**
     * Holds the cell's background, its two texts and the bar image, and is stored as the view tag
     * on first inflation.
     */
    static class ViewHolder {
        LinearLayout bg_layout;
        TextView week_text;
        TextView date_text;
        ImageView bar_img;
    }

    List<NewVenueDetalis.DetalisDate> dates;
    Context context;

    public HorGridviewAdapter(Context context, ArrayList<NewVenueDetalis.DetalisDate> dates) {
        super();
        this.dates = dates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.hor_gridview_item, null);

            holder = new ViewHolder();
            holder.bg_layout = (LinearLayout) convertView
                    .findViewById(R.id.bg_layout);
            holder.week_text = (TextView) convertView
                    .findViewById(R.id.week_text);// 周
            holder.date_text = (TextView) convertView
                    .findViewById(R.id.date_text);// 日期
            holder.bar_img = (ImageView) convertView
                    .findViewById(R.id.bar_img);// 现实条

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewVenueDetalis.DetalisDate date = dates.get(position);
        // The same date string is parsed once for the weekday text and again for the month and day
        // text.
        holder.week_text.setText(DateUtils.getWeekForDate(DateUtils
                .stringToDate(date.getDate())));
        holder.date_text.setText(DateUtils.getMMDDDate(DateUtils
                .stringToDate(date.getDate())));

        // Both branches set every colour, so a recycled cell drops the selected look of the date
        // it showed before.
        if (date.isSelect()) {
            holder.bg_layout
                    .setBackgroundColor(context.getResources().getColor(
                            R.color.white));// 设置背景为白色
            holder.week_text.setTextColor(context.getResources().getColor(
                    R.color.cyan_text_color));// 周
            holder.date_text.setTextColor(context.getResources().getColor(
                    R.color.cyan_text_color));// 日期
            holder.bar_img
                    .setBackgroundColor(context.getResources().getColor(
                            R.color.cyan_text_color));// 现实条

        } else {
            holder.bg_layout.setBackgroundColor(context.getResources()
                    .getColor(R.color.hor_gray_bg));
            holder.week_text.setTextColor(context.getResources().getColor(
                    R.color.title));// 周
            holder.date_text.setTextColor(context.getResources().getColor(
                    R.color.color_text_grayblack));// 日期
            holder.bar_img.setBackgroundColor(context.getResources().getColor(
                    R.color.Gray));// 现实条
        }
        return convertView;
    }
}
