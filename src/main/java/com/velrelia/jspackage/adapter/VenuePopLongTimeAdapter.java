/*
 * Shows a fixed five-entry time-of-day filter: a whole-day option followed by four six-hour
 * ranges. Each row pairs the range text with a period label chosen by its position. The row layout
 * and the holder pattern are the same as in the date picker adapter.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;

public class VenuePopLongTimeAdapter extends BaseAdapter{
	/**
	 * The order matters: index 0 is the whole-day choice and indices 1 to 4 match the period
	 * labels set in getView.
	 */
	private String[] timePosion={"全天","00:00-06:00","06:00-12:00","12:00-18:00","18:00-24:00"};
	private Context context;

	
	public VenuePopLongTimeAdapter(Context context) {
		this.context=context;
	}
	@Override
	public int getCount() {
		return timePosion.length;
	}

	@Override
	public Object getItem(int location) {
		return timePosion[location];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Returns the same entry as getItem but already typed as a String. An index outside 0 to 4
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public String getLongTime(int position){
		return 	timePosion[position];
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
		 
         holer.key_text.setText(timePosion[position]);
         // Position 0 clears the label so that a recycled row does not show a period name next to
         // the whole-day entry.
         if(position==0){
        	  holer.value_text.setText(""); 
         }else if(position==1){
        	  holer.value_text.setText("凌晨");
         }else if(position==2){
        	  holer.value_text.setText("上午");
         }else if(position==3){
        	  holer.value_text.setText("下午");
         }else if(position==4){
        	  holer.value_text.setText("晚上");
         }
		 return convertView;
	}
	static class ViewHoler{
		 TextView key_text;
		 TextView value_text;
	}
 
}
