/*
 * Fills a horizontal grid with one cell per NewVenueDetalis.DetalisDate. Each cell shows the
 * weekday and month-day text that DateUtils derives from the date string, and its button is styled
 * by the date's sale flag.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.NewVenueDetalis;
import com.velrelia.jspackage.utils.DateUtils;

import java.util.List;

public class VenueDetalisGridViewAdapter extends BaseAdapter
{
	private Context context;
	private List<NewVenueDetalis.DetalisDate> detalisDates;

	public VenueDetalisGridViewAdapter(Context context, List<NewVenueDetalis.DetalisDate> detalisDates)
	{
		this.context = context;
		this.detalisDates = detalisDates;
	}

	@Override
	public int getCount()
	{
		return detalisDates.size();
	}

	@Override
	public Object getItem(int position)
	{
		// This getItem returns the actual date entry, and item ids are plain positions.
		return detalisDates.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_detalis_hor_grid_item, null);

			holder = new ViewHolder();
			holder.week_text = (TextView) convertView.findViewById(R.id.week_text);
			holder.date_text = (TextView) convertView.findViewById(R.id.date_text);
			holder.bto = (TextView) convertView.findViewById(R.id.bto);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		NewVenueDetalis.DetalisDate detalisDate = detalisDates.get(position);
		// The date string is parsed separately for each of the two labels.
		holder.week_text.setText(DateUtils.getWeekForDate(DateUtils.stringToDate(detalisDate.getDate())));
		holder.date_text.setText(DateUtils.getMMDDDate(DateUtils.stringToDate(detalisDate.getDate())));
		// An isSale of 0 gets the orange button style and any other value gets the plain one; both
		// branches set text colour and background, so a recycled cell never keeps the other state.
		if (detalisDate.getIsSale() == 0) {
			holder.bto.setTextColor(context.getResources().getColor(R.color.pav_text_color));
			holder.bto.setBackgroundResource(R.drawable.orange_bg_hua_button);
		} else {
			holder.bto.setTextColor(context.getResources().getColor(R.color.lost));
			holder.bto.setBackgroundResource(R.drawable.btn_rect_normal);
		}
			
		return convertView;
	}

	static class ViewHolder
	{
		TextView date_text;
		TextView bto;
		TextView week_text;
	}
}
