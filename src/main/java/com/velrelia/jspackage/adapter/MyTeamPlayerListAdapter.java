/*
 * Lists the members of a team with name, phone and avatar. A member is marked as captain when
 * their user id equals the positive userId given at construction. getView inflates rows only when
 * none is recycled and caches the three child views in a ViewHoler tag. The avatar comes from a
 * full URL when the member has one, or else from a relative path joined to PostHttpUrl.LOCALHOST.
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
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MyTim;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyTeamPlayerListAdapter extends BaseAdapter{
	
	private Context context;
	private List<MyTim.teamPersonitem> teamEntities;
	private String selectTeamId = "";
	private String appuserid;
	/**
	 * Captain's user id. A value of 0 or less marks no member as captain.
	 */
	private int userId;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	public MyTeamPlayerListAdapter(Context context , List<MyTim.teamPersonitem> teamEntities,ImageLoader imageLoader,DisplayImageOptions options,String appuserid,int userId){
		this.context = context;
		this.teamEntities = teamEntities;
		this.imageLoader=imageLoader;
		this.options=options;
		this.appuserid=appuserid;
		this.userId=userId;
	}
	
	public String getSelectTeamId() {
		return selectTeamId;
	}

	public void setSelectTeamId(String selectTeamId) {
		// Empty or null input is stored as "-1", so the getter returns a non-empty id after any
		// set.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.myteam_playerlist_item,parent,false);
			holer = new ViewHoler();
			holer.player_name = (TextView)convertView.findViewById(R.id.player_name);
			holer.player_icon = (CircleImageView)convertView.findViewById(R.id.player_icon);
			holer.player_phone=(TextView) convertView.findViewById(R.id.player_phone);
			
			
			// The tag keeps the holder so recycled rows skip the findViewById calls.
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		final MyTim.teamPersonitem entity = teamEntities.get(position);
		// The positive check stops a userId of 0 from matching members whose id is also 0. With
		// userId 7, only the member with id 7 gets "(队长)", meaning captain.
		if(userId==entity.getUserId()&&userId>0) {
			holer.player_name.setText(entity.getNickname()+"(队长)");
		}else {
			holer.player_name.setText(entity.getNickname());
		}
		holer.player_phone.setText(entity.getPhone());
		// A non-empty new picture is used as a complete URL. Otherwise the stored picture path is
		// appended to the server base address.
		if(!TextUtils.isEmpty(entity.getNewUserPic())){
			imageLoader.displayImage(entity.getNewUserPic(), holer.player_icon, options);
		}else{
			imageLoader.displayImage(PostHttpUrl.LOCALHOST+entity.getPicture(), holer.player_icon, options);
		}
		return convertView;
	}

	/**
	 * Holds the name, phone and avatar views of one inflated row.
	 */
	static class ViewHoler{
		
		TextView player_name;
		TextView player_phone;
		
		CircleImageView player_icon;
		
	}
	
	
}
