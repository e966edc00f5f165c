/*
 * Fills a grid of text cells from a list whose items are shown through toString. The highlighted
 * cell is the one whose position equals the static Constant.GirdPosition, so code that changes
 * that field must call notifyDataSetChanged to move the highlight.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.Constant;

import java.util.ArrayList;

public class PopGridAdapter extends BaseAdapter{
	private Context context;
	private ArrayList cityList;
	private int clickposition;
	public int getClickposition() {
		return clickposition;
	}
	public void setClickposition(int clickposition) {
		this.clickposition = clickposition;
	}
	/**
	 * The list is kept by reference, so later changes to it appear after notifyDataSetChanged.
	 */
	public PopGridAdapter(Context context,ArrayList cityList) {
		this.context=context;
    	this.cityList = cityList;
	}
	@Override
	public int getCount() {
		return cityList.size();
	}
	@Override
	public Object getItem(int position) {
		return cityList.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if(convertView==null){
			LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = (RelativeLayout) li.inflate(R.layout.gridview_item, null);
			holder = new ViewHolder();
			holder.cityName=(TextView)convertView.findViewById(R.id.grid_cityitem);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// Each position, 0 included, gets custom_line5 when it equals Constant.GirdPosition and
		// custom_line4 otherwise. Both backgrounds are set on every bind so a recycled cell drops
		// its old highlight.
		if(position==0){
			holder.cityName.setText("所有区");
			if(Constant.GirdPosition==position){
				holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_line5));
			}else {
				holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_line4));
			}
		}else{
			if(Constant.GirdPosition==position){
				holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_line5));
			}else {
				holder.cityName.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.custom_line4));
			}
		}
		holder.cityName.setText(cityList.get(position).toString());
		return convertView;
	}
	private class ViewHolder{
		TextView cityName;
	}

}
