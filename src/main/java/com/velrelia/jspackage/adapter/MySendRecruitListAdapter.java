/*
 * Turns a list of recruit records into rows showing the venue picture and name, schedule, price,
 * category, a status badge, and separate counts for people sought and people signed up. getView
 * inflates a row only when no recycled view is passed in and caches its child views in a ViewHoler
 * set as the view tag. Each call then rebinds every field from the record at that position. The
 * venue picture goes through the loader given to the constructor.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MySendRecruitListAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyRecruitList.MyRecruit> recruits;
	private ImageLoader imageLoader;
	private double myLongitude,myLatityde;
	
	/**
	 * The list is stored by reference, so rows reflect the caller's list as it stands when the
	 * ListView asks for them.
	 */
	public MySendRecruitListAdapter(Context context , List<MyRecruitList.MyRecruit> recruits , ImageLoader imageLoader,double myLongitude,double myLatityde){
		this.context = context;
		this.recruits = recruits;
		this.imageLoader = imageLoader;
		this.myLongitude = myLongitude;
		this.myLatityde = myLatityde;
	}
	
	@Override
	public int getCount() {
		return recruits.size();
	}

	@Override
	public Object getItem(int location) {
		return recruits.get(location);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they change whenever the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if(convertView == null){
			// The parent is passed only for layout params. attachToRoot false leaves attaching the
			// row to the ListView.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_send_recruit_list_item, parent,false);
			holer = new ViewHoler();
			holer.isaa = (ImageView)convertView.findViewById(R.id.isaa);
			holer.venue_icon = (ImageView)convertView.findViewById(R.id.venue_icon);
			holer.venue_name = (TextView)convertView.findViewById(R.id.venue_name);
			holer.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holer.price_text = (TextView)convertView.findViewById(R.id.price_text);
			holer.category_text = (TextView)convertView.findViewById(R.id.category_text);
			holer.status_text = (TextView)convertView.findViewById(R.id.status_text);
			holer.number_text = (TextView)convertView.findViewById(R.id.number_text);
			holer.atten_number_text = (TextView)convertView.findViewById(R.id.atten_number_text);
			// The holder rides on the view tag, so recycled rows reuse the looked-up children
			// instead of searching again.
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		MyRecruitList.MyRecruit myRecruit = recruits.get(position);
		imageLoader.displayImage(myRecruit.getVenuePicUrl(), holer.venue_icon);
		holer.venue_name.setText(myRecruit.getVenueName());
		// All three of date, start and end must be non-empty to show a time. Clearing it otherwise
		// stops a recycled row from showing the last record's schedule.
		if(TextUtils.isEmpty(myRecruit.getDate()) || TextUtils.isEmpty(myRecruit.getStartTime()) || TextUtils.isEmpty(myRecruit.getEndTime())){
			holer.time_text.setText("");
			
		}else{
			holer.time_text.setText(DateUtils.getRecruitTime(myRecruit.getDate())+" "+myRecruit.getStartTime()+"-"+myRecruit.getEndTime());
		}
		// The price is prefixed with the yuan sign, so 50 shows as "￥50".
		holer.price_text.setText("￥"+myRecruit.getRecruitPrice());
		holer.category_text.setText(BasicTypeConvertUtils.getCateoryString(myRecruit.getCategory()));
		// Statuses 1 to 4 read "in progress", "full", "cancelled" and "ended", the last two
		// sharing the gray background. Padding is reapplied after each background, since a new
		// background drawable can replace the view's padding. Any other status leaves the badge as
		// a recycled row had it.
		if(myRecruit.getRecruitStatus() == 1){
			holer.status_text.setBackgroundResource(R.drawable.recruit_green_bg);
			holer.status_text.setPadding(10, 5, 10, 5);
			holer.status_text.setText("正在约");
		}else if(myRecruit.getRecruitStatus() == 2){
			holer.status_text.setBackgroundResource(R.drawable.recruit_range_bg);
			holer.status_text.setPadding(10, 5, 10, 5);
			holer.status_text.setText("已约满");
		}else if(myRecruit.getRecruitStatus() == 3){
			holer.status_text.setBackgroundResource(R.drawable.recruit_gray_bg);
			holer.status_text.setPadding(10, 5, 10, 5);
			holer.status_text.setText("已取消");
		}else if(myRecruit.getRecruitStatus() == 4){
			holer.status_text.setBackgroundResource(R.drawable.recruit_gray_bg);
			holer.status_text.setPadding(10, 5, 10, 5);
			holer.status_text.setText("已结束");
		}
		// Sought and signed-up counts go to two views. Total 10 and count 6 give "约10人" and
		// "已报名6人".
		holer.number_text.setText("约"+myRecruit.getTotal()+"人");
		holer.atten_number_text.setText("已报名"+myRecruit.getCount()+"人");
		// Type 1 shows the isaa image. Other types use GONE, so the image takes no space.
		if(myRecruit.getType() == 1){
			holer.isaa.setVisibility(View.VISIBLE);
		}else{
			holer.isaa.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Holds the child views of one inflated row for reuse.
	 */
	static class ViewHoler{
		
		private ImageView venue_icon,isaa;
		private TextView venue_name,time_text,price_text,category_text,status_text,atten_number_text,number_text;
		
	}
}
