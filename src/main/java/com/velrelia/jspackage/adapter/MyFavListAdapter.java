/*
 * Shows a list of favourite venue slots, one row each, with a location line, a pitch description
 * and a weekly time slot. The constructor fills a map from the day strings "1" to "7" to the names
 * Monday through Sunday, and getView reads it to name the weekday. Rows are recycled through a
 * ViewHoler kept in the view tag.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Favite;

import java.util.HashMap;
import java.util.List;

public class MyFavListAdapter extends BaseAdapter{
	
	private Context context;
	private List<Favite> teamEntities;
	private String selectTeamId = "";
	/**
	 * Keys are strings, so a week value must be exactly "1" through "7". Any other value looks up
	 * null, which the concatenation in getView prints as "null".
	 */
	private HashMap<String,String> weekMaps = new HashMap<String,String>();
	

	public MyFavListAdapter(Context context , List<Favite> teamEntities){
		this.context = context;
		this.teamEntities = teamEntities;
		weekMaps.put("1", "周一");
		weekMaps.put("2", "周二");
		weekMaps.put("3", "周三");
		weekMaps.put("4", "周四");
		weekMaps.put("5", "周五");
		weekMaps.put("6", "周六");
		weekMaps.put("7", "周日");
	}
	
	public String getSelectTeamId() {
		return selectTeamId;
	}

	public void setSelectTeamId(String selectTeamId) {
		// An empty or null id is stored as "-1", so after a set the getter never returns null or
		// an empty string.
		this.selectTeamId = TextUtils.isEmpty(selectTeamId)?"-1":selectTeamId;
	}

	@Override
	public int getCount() {
		return teamEntities.size();
	}

	@Override
	public Object getItem(int location) {
		return teamEntities.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.userextreme,parent,false);
			holer = new ViewHoler();
			holer.venueName = (TextView)convertView.findViewById(R.id.venueName);
			holer.vneueType = (TextView)convertView.findViewById(R.id.vneueType);
			holer.time = (TextView)convertView.findViewById(R.id.time);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		final Favite entity = teamEntities.get(position);
		if(!TextUtils.isEmpty(entity.getCity())){
			holer.venueName.setText(entity.getCity()+" "+entity.getVenueName());
		}
		holer.venueName.setText(entity.getCity()+" "+entity.getVenueName());
		// "0" marks a full pitch and "1" a half pitch. Size 5 with "0" gives "5人场" plus the
		// species name and " (全场)". Any other value, or an empty one, leaves the text from the
		// row's previous use.
		if(!TextUtils.isEmpty(entity.getIsHalf())){
			if(entity.getIsHalf().equals("0")){
				holer.vneueType.setText(entity.getSize()+"人场"+entity.getSpeciesName()+" (全场)");
			}else if(entity.getIsHalf().equals("1")){
				holer.vneueType.setText(entity.getSize()+"人场"+entity.getSpeciesName()+" (半场)");
			}
		}
		// Only the start time is checked. Week "6", "09:00" and "11:00" give "周六 09:00-11:00",
		// Saturday.
		if(!TextUtils.isEmpty(entity.getStartTime())){
			holer.time.setText(weekMaps.get(entity.getWeek())+" "+entity.getStartTime()+"-"+entity.getEndTime());
		}else{
			holer.time.setText("");
		}
		return convertView;
	}

	/**
	 * Caches the three text views of one inflated row.
	 */
	static class ViewHoler{
		
		TextView venueName,vneueType,time;
	}
	
	
}
