/*
 * Feeds a grid of entries from a list of HomeFragmentBean. Each cell is inflated once, with a
 * ViewHolder kept in its tag. Every bind then sets the icon from the bean's drawable resource id
 * and the label from its name. Positions double as item ids.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.HomeFragmentBean;

import java.util.List;

/**
 * 首页入口宫格: each cell shows an entry's icon and name.
 */
public class HomeFragmentAdaper extends BaseAdapter {
	private Activity activity;
	private List<HomeFragmentBean> list;

	public HomeFragmentAdaper(Activity activity, List<HomeFragmentBean> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.home_gridview_item, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.home_item_icon);
			holder.name = (TextView) convertView.findViewById(R.id.home_item_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeFragmentBean bean = list.get(position);
		// getIconRes must return a valid drawable resource id, because the icon is set from
		// resources and not loaded from an address.
		holder.icon.setImageResource(bean.getIconRes());
		holder.name.setText(bean.getIconName());
		return convertView;
	}

	/**
	 * Cached icon and name views of one cell.
	 */
	private static class ViewHolder {
		ImageView icon;
		TextView name;
	}
}
