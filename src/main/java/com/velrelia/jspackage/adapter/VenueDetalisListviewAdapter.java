/*
 * Fills a list of venue time slots, one row per VenueCondition, showing the start time as four
 * digit images, the end time, a full or half court label, a whole-number price and a booking
 * button whose look depends on whether the slot is sold. Each row view is inflated once and its
 * child views are cached in a ViewHoler stored as the view's tag. Every later call only rebinds
 * data into the cached views.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.VenueDetail;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;

import java.util.List;

/**
 * Holds the slot list by reference, so changes made by the caller to that list show after the list
 * view refreshes.
 */
public class VenueDetalisListviewAdapter extends BaseAdapter{
	
	private List<VenueDetail.VenueCondition> VenueConditions;
	private Context context;

	
	public VenueDetalisListviewAdapter(Context context, List<VenueDetail.VenueCondition> VenueConditions) {
		this.context=context;
		this.VenueConditions = VenueConditions;
	}
	@Override
	public int getCount() {
		return VenueConditions.size();
	}

	@Override
	public Object getItem(int location) {
		return VenueConditions.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are recycled, so each branch below sets the state of every view it touches. A reused
	 * row then does not carry over another slot's label, tag visibility or button style.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHoler holer=null;
		 if(convertView==null){
			 convertView=LayoutInflater.from(context).inflate(R.layout.venue_detalis_list_item, parent, false);
			 holer=new ViewHoler();
			 holer.hour_1=(ImageView) convertView.findViewById(R.id.hour_1);
			 holer.hour_2=(ImageView) convertView.findViewById(R.id.hour_2);
			 holer.second_1=(ImageView) convertView.findViewById(R.id.second_1);
			 holer.second_2=(ImageView) convertView.findViewById(R.id.second_2);
			 holer.endtime_text=(TextView) convertView.findViewById(R.id.endtime_text);
			 holer.half_text=(TextView) convertView.findViewById(R.id.half_text);
			 holer.half_tag=(TextView) convertView.findViewById(R.id.half_tag);
			 holer.price_text=(TextView) convertView.findViewById(R.id.price_text);
			 holer.buy_text=(TextView) convertView.findViewById(R.id.buy_img);
			 convertView.setTag(holer);
		 }else{
			 holer=(ViewHoler) convertView.getTag();
		 }
		 
		 VenueDetail.VenueCondition venueCondition=VenueConditions.get(position);
		 // startTime is read as "HH:MM": indices 0, 1, 3 and 4 are the digits and index 2, the
		 // separator, is skipped. For "09:30" the images get '0', '9', '3' and '0'. A string
		 // shorter than five characters throws StringIndexOutOfBoundsException. When startTime is
		 // null, the digit images are left as they were.
		 if(venueCondition.startTime!=null){
		 String hour1=venueCondition.startTime.substring(0, 1);
		 String hour2=venueCondition.startTime.substring(1,2);
		 String second1=venueCondition.startTime.substring(3,4);
		 String second2=venueCondition.startTime.substring(4,5);
		 holer.hour_1.setImageResource(BasicTypeConvertUtils.getTimeIcon(hour1));
		 holer.hour_2.setImageResource(BasicTypeConvertUtils.getTimeIcon(hour2));
		 holer.second_1.setImageResource(BasicTypeConvertUtils.getTimeIcon(second1));
		 holer.second_2.setImageResource(BasicTypeConvertUtils.getTimeIcon(second2));
		 }
		 holer.endtime_text.setText(venueCondition.endTime+"结束");
		 // isHalf must be non-null because equals is called on it. Only the exact string "1"
		 // selects the half-court label and shows the tag; any other value selects full court.
		 if(venueCondition.isHalf.equals("1")){
			 holer.half_text.setText("半场");
			 holer.half_tag.setVisibility(View.VISIBLE);
		 }else{
			 holer.half_text.setText("全场");
			 holer.half_tag.setVisibility(View.GONE);

		 }
		 // venuePrice must parse as a number or a NumberFormatException is thrown. The cast drops
		 // the fraction without rounding, so "120.8" displays as 120.
		 double vp=Double.valueOf(venueCondition.venuePrice);
		 int intvp=(int)vp;
		 holer.price_text.setText("￥"+intvp);
		 // Only the exact string "1" marks the slot sold out. That branch greys the button and
		 // removes any click listener from it.
		 if(venueCondition.isSale.equals("1")){
			  holer.buy_text.setBackgroundResource(R.drawable.order_buttom_normal_w);
			  holer.buy_text.setTextColor(Color.parseColor("#cccccc"));
			  holer.buy_text.setText("售罄");
			  holer.buy_text.setOnClickListener(null);
		 }else{
			 holer.buy_text.setBackgroundResource(R.drawable.orderbuttom_btn_selector);
			 holer.buy_text.setTextColor(context.getResources().getColor(R.color.white));
			 holer.buy_text.setText("预订");
		 }
		 return convertView;
	}
	static class ViewHoler{
		 ImageView hour_1;
		 ImageView hour_2;
	     ImageView second_1;
		 ImageView second_2;
		 TextView endtime_text;
		 TextView half_text;
		 TextView half_tag;
		 TextView price_text;
		 TextView buy_text;
	}
 
}
