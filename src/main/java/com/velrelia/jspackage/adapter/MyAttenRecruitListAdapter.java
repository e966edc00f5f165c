/*
 * Turns a list of recruit records into list rows, each showing the venue picture and name,
 * schedule, price, category, a status badge, a team avatar and a head count. getView inflates a
 * row only when the list hands it no recycled view. It keeps the row's child views in a ViewHoler
 * stored as the view tag. On every call it rewrites each field from the record at that position.
 * The venue picture uses the loader passed to the constructor. The team picture uses the
 * application's static loader with its shared options.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAttenRecruitListAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyRecruitList.MyRecruit> recruits;
	private ImageLoader imageLoader;
	private double myLongitude,myLatityde;
	
	/**
	 * The list is stored by reference, so the adapter reads whatever the caller's list holds at
	 * the time getCount and getView run.
	 */
	public MyAttenRecruitListAdapter(Context context , List<MyRecruitList.MyRecruit> recruits , ImageLoader imageLoader,double myLongitude,double myLatityde){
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
		// The position doubles as the row id, so ids follow list order rather than identifying a
		// record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		// Passing the parent with attachToRoot false lets the row pick up the parent's layout
		// params while leaving the ListView to attach it.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.my_atten_recruit_list_item, parent,false);
			holer = new ViewHoler();
			holer.isaa = (ImageView)convertView.findViewById(R.id.isaa);
			holer.venue_icon = (ImageView)convertView.findViewById(R.id.venue_icon);
			holer.venue_name = (TextView)convertView.findViewById(R.id.venue_name);
			holer.time_text = (TextView)convertView.findViewById(R.id.time_text);
			holer.price_text = (TextView)convertView.findViewById(R.id.price_text);
			holer.category_text = (TextView)convertView.findViewById(R.id.category_text);
			holer.status_text = (TextView)convertView.findViewById(R.id.status_text);
			holer.team_icon = (CircleImageView)convertView.findViewById(R.id.team_icon);
			holer.team_name = (TextView)convertView.findViewById(R.id.team_name);
			holer.number_text = (TextView)convertView.findViewById(R.id.number_text);
			// Storing the holder as the tag lets a recycled row skip all the findViewById lookups
			// in the else branch.
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		MyRecruitList.MyRecruit myRecruit = recruits.get(position);
		imageLoader.displayImage(myRecruit.getVenuePicUrl(), holer.venue_icon);
		holer.venue_name.setText(myRecruit.getVenueName());
		Log.i("myRecruit", "myRecruit: "+myRecruit.getDate());
		// The time is built only when date, start and end are all non-empty. Otherwise it is
		// cleared so a recycled row does not keep an earlier record's time. For start "18:00" and
		// end "20:00" the text is the DateUtils-formatted date followed by " 18:00-20:00".
		if(TextUtils.isEmpty(myRecruit.getDate()) || TextUtils.isEmpty(myRecruit.getStartTime()) || TextUtils.isEmpty(myRecruit.getEndTime())){
			holer.time_text.setText("");
		}else{
			holer.time_text.setText(DateUtils.getRecruitTime(myRecruit.getDate())+" "+myRecruit.getStartTime()+"-"+myRecruit.getEndTime());
		}
		holer.price_text.setText("￥"+myRecruit.getRecruitPrice());
		holer.category_text.setText(BasicTypeConvertUtils.getCateoryString(myRecruit.getCategory()));
		// Status 1 shows "in progress" on green, 2 shows "full", and 3 and 4 show "cancelled" and
		// "ended" on gray. Padding is set after each background because setting a background
		// drawable can replace the view's padding with the drawable's. For any other value no
		// branch runs, so the badge keeps whatever a recycled row last showed.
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
		// GONE rather than INVISIBLE, so rows of any type other than 1 also give up the image's
		// space.
		if(myRecruit.getType() == 1){
			holer.isaa.setVisibility(View.VISIBLE);
		}else{
			holer.isaa.setVisibility(View.GONE);
		}
		// A non-empty custom team picture URL wins. Otherwise a bundled icon is chosen from the
		// team icon name.
		if(!TextUtils.isEmpty(myRecruit.getTeamCustomPic())){
			ExampleApplication.imageLoader.displayImage(myRecruit.getTeamCustomPic(), holer.team_icon, ExampleApplication.options);
		}else{
			holer.team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(myRecruit.getTeamIcon()));
		}
		holer.team_name.setText(myRecruit.getTeamName());
		// With total 10 and count 6 this reads "约10人 已报6人", meaning 10 wanted and 6 signed up.
		holer.number_text.setText("约"+myRecruit.getTotal()+"人 已报"+myRecruit.getCount()+"人");
		return convertView;
	}

	/**
	 * Holds one row's child views so they are looked up once per inflated row rather than on every
	 * bind.
	 */
	static class ViewHoler{
		
		private ImageView venue_icon,isaa;
		private TextView venue_name,time_text,price_text,category_text,status_text,team_name,number_text;
		private CircleImageView team_icon;
		
	}
}
