/*
 * Shows city names in a list and marks at most one row, the one whose position equals
 * checkPosition, with a check icon and a highlight colour. The caller sets the mark through
 * setCheckPosition and must refresh the list for the change to show, since the setter does not
 * notify.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;

import java.util.List;

public class SelectCityListAdapter extends BaseAdapter {

	private List<String> citys;
	private Context context;
	/**
	 * -1 matches no position, so no row starts checked.
	 */
	private int checkPosition=-1;

	public int getCheckPosition() {
		return checkPosition;
	}

	public void setCheckPosition(int checkPosition) {
		this.checkPosition = checkPosition;
	}

	public SelectCityListAdapter(Context context,List<String> citys) {
		this.context=context;
		this.citys = citys;
	
	}

	@Override
	public int getCount() {
		return citys.size();
	}

	@Override
	public Object getItem(int location) {
		return citys.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.select_city_list_item, parent, false);
			holer=new ViewHoler();
			holer.city_name = (TextView) convertView.findViewById(R.id.city_name);
			holer.check_icon=(ImageView) convertView.findViewById(R.id.check_icon);
			convertView.setTag(holer);
		}else {
			holer=(ViewHoler) convertView.getTag();
		}
		String city = citys.get(position);
		holer.city_name.setText(city);
		// The unchecked branch uses INVISIBLE, not GONE, so the icon keeps its space and names
		// stay aligned; both branches reset the colour because rows are recycled.
		if (checkPosition==position) {
			holer.check_icon.setVisibility(View.VISIBLE);
			holer.city_name.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
		}else {
			holer.check_icon.setVisibility(View.INVISIBLE);
			holer.city_name.setTextColor(context.getResources().getColor(R.color.title));
		}
		return convertView;
	}

	static class ViewHoler {
		ImageView check_icon;
		TextView city_name;
	}

}
