/*
 * Lists venue condition labels from NewVenueDetalis. Each row is inflated once with a ViewHolder
 * in its tag. Every bind then sets the label's name and asks the caller's image loader to load its
 * icon address.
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
import com.velrelia.jspackage.entity.NewVenueDetalis;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 球场条件list适配器: one row per venue label, its icon and its name.
 */
public class VenueConditionAdapter extends BaseAdapter {

	private Activity owner;
	private List<NewVenueDetalis.Lable> lables;
	/**
	 * Supplied by the caller and used for every row's icon.
	 */
	private ImageLoader imageLoader;

	public VenueConditionAdapter(Activity owner, List<NewVenueDetalis.Lable> lables, ImageLoader imageLoader) {
		this.owner = owner;
		this.lables = lables;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getCount() {
		return lables.size();
	}

	@Override
	public Object getItem(int position) {
		return lables.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.venue_condition_list_item, parent, false);
			holder = new ViewHolder();
			holder.condition_icon = (ImageView) convertView.findViewById(R.id.condition_icon);
			holder.condition_text = (TextView) convertView.findViewById(R.id.condition_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewVenueDetalis.Lable lable = lables.get(position);
		holder.condition_text.setText(lable.getLabelName());
		// No DisplayImageOptions are passed here, so the loader's default options apply to these
		// icons.
		imageLoader.displayImage(lable.getLabelIcon(), holder.condition_icon);
		return convertView;
	}

	static class ViewHolder {
		ImageView condition_icon;
		TextView condition_text;
	}
}
