/*
 * Lists city names from a string list, one TextView per row, with a view holder kept on each
 * recycled row.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;

import java.util.List;

public class VenueCityAdapter extends BaseAdapter {
	Context context;
	/**
	 * Holds the row currently being bound, kept as a field shared across getView calls rather than
	 * as a local.
	 */
	ViewHolder holder;
	List<String> citys;

	public VenueCityAdapter(Context context, List<String> citys) {
		this.context = context;
		this.citys = citys;
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Exposes no item object, and every item id is 0.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.venuecity_item, null);

			holder.city_name = (TextView) layout.findViewById(R.id.venue_cityName);

			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		String cityname = citys.get(position);
		// An empty or null name skips both setText and the colour, so the row keeps the text and
		// colour the recycled view already had.
		if (!TextUtils.isEmpty(cityname)) {
			holder.city_name.setText(cityname);
			holder.city_name.setTextColor(convertView.getResources().getColor(R.color.color_text_main_grayblack));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView city_name;
	}
}
