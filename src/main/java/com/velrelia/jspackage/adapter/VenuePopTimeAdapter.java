/*
 * Lists selectable dates, showing each as a month-day key with its weekday beside it. Weekday
 * labels for Saturday and Sunday use a different colour. Formatting is done by DateUtils, and rows
 * use the cached-holder pattern.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.DateUtils;

import java.util.Date;
import java.util.List;

public class VenuePopTimeAdapter extends BaseAdapter{
	
	/**
	 * Kept by reference, so the caller's later edits to this list appear after the list view
	 * refreshes.
	 */
	private List<Date> datas;
	private Context context;
	
	public VenuePopTimeAdapter(Context context, List<Date> datas) {
		this.context=context;
		this.datas=datas;
	}
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int location) {
		return datas.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHoler holer=null;
		 if(convertView==null){
			 convertView=LayoutInflater.from(context).inflate(R.layout.venue_pop_time_list_item, parent, false);
			 holer=new ViewHoler();
			 holer.key_text=(TextView) convertView.findViewById(R.id.key_text);
			 holer.value_text=(TextView) convertView.findViewById(R.id.value_text);
			 convertView.setTag(holer);
		 }else{
			 holer=(ViewHoler) convertView.getTag();
		 }
		 Date date=datas.get(position);
	     holer.key_text.setText(DateUtils.getMMDDDate(date));
	     // The weekend test compares the exact strings returned by DateUtils.getWeekForDate. If
	     // that method returns a different form for weekend days, those days get the default
	     // colour.
	     String value=DateUtils.getWeekForDate(date);
	     holer.value_text.setText(value);
	     // Both branches set a colour so that a recycled row that showed a weekend does not keep
	     // that colour for a weekday.
	     if(value.equals("周六")||value.equals("周日")){
	    	 holer.value_text.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
	     }else{
	    	 holer.value_text.setTextColor(context.getResources().getColor(R.color.lost));
	     }
		 return convertView;
	}
	static class ViewHoler{
		 TextView key_text;
		 TextView value_text;
	}
 
}
