/*
 * Shows a plain list of strings in which one row can be highlighted as selected. A separate flag
 * can replace all highlighting with a uniform background. Callers set the selection or the flag,
 * then refresh the list so getView re-applies the backgrounds.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;

import java.util.List;

public class VenueSimpleListviewAdapter extends BaseAdapter {

	private List<String> data;
	private Context context;
	/**
	 * Positions start at 0, so the initial value -1 matches no row and nothing is highlighted.
	 */
	private int selectItem=-1;
	/**
	 * When true, every row gets the same background and selectItem is ignored.
	 */
	private boolean bgTag=false;

	public boolean isBgTag() {
		return bgTag;
	}
	public void setBgTag(boolean bgTag) {
		this.bgTag = bgTag;
	}
	public int getSelectItem() {
		return selectItem;
	}
	/**
	 * Only stores the index; the highlight appears once the list is redrawn, for example after
	 * notifyDataSetChanged.
	 */
	public void setSelectItem(int selectItem) {
		this.selectItem =selectItem;
	}

	public VenueSimpleListviewAdapter(Context context, List<String> data) {
		this.context = context;
		this.data = data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int location) {
		return data.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.venue_pop_people_list_item, parent,false);
			holer = new ViewHoler();
			holer.root_text = (TextView) convertView.findViewById(R.id.root_text);
			holer.layout_view=(LinearLayout) convertView.findViewById(R.id.layout_view);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		// The background is set on every path so that a recycled row that was selected loses its
		// highlight.
		if(bgTag){
			holer.layout_view.setBackgroundResource(R.drawable.gray_bg_selector);
		}else{
			if(selectItem==position){
				holer.layout_view.setBackgroundResource(R.color.bgColor);
			}else{
				holer.layout_view.setBackgroundResource(R.drawable.userinfo_listitem_selector);
			}
		}
		holer.root_text.setText(data.get(position));

		return convertView;
	}

	static class ViewHoler {
		TextView root_text;
		LinearLayout layout_view;
	}

}
