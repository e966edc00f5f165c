/*
 * Lists a user's teams as rows showing the team name, with a default marker, plus a colour icon
 * and an avatar. Each row also has an edit area and a selection marker. The userId given at
 * construction decides which rows show the edit area and which edit clicks reach the hosting
 * activity, and the id passed to setSelectTeamId decides which row shows the selection marker.
 * Each row's background is chosen from its position so the list draws as one grouped block. Edit
 * clicks cast the context to MyTeamActivity, so the adapter must be built with that activity.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MyTeamActivity;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.TeamEntity;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;

import java.util.List;

public class MyTeamListAdapter extends BaseAdapter{
	
	private Context context;
	private List<TeamEntity> teamEntities;
	private String selectTeamId = "";
	/**
	 * Compared with each team's owner id, both to show the edit area and to allow the edit click.
	 */
	private int userId;

	public MyTeamListAdapter(Context context , List<TeamEntity> teamEntities,int userId){
		this.context = context;
		this.teamEntities = teamEntities;
		this.userId = userId;
	}
	
	public String getSelectTeamId() {
		return selectTeamId;
	}

	public void setSelectTeamId(String selectTeamId) {
		// Empty or null becomes "-1", so the marker shows only on a team whose id equals "-1".
		// Before any set the value is "", matching only an empty id.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_team_list_item,parent,false);
			holer = new ViewHoler();
			holer.team_name = (TextView)convertView.findViewById(R.id.team_name);
			holer.team_color = (ImageView)convertView.findViewById(R.id.team_color);
			holer.edit_layout = (LinearLayout)convertView.findViewById(R.id.edit_layout);
			holer.team_icon = (CircleImageView)convertView.findViewById(R.id.team_icon);
			holer.bgLayout = (LinearLayout)convertView.findViewById(R.id.bgLayout);
			holer.selectBg_text = (TextView)convertView.findViewById(R.id.selectBg_text);
			convertView.setTag(holer);
		}else{
			holer = (ViewHoler)convertView.getTag();
		}
		final TeamEntity entity = teamEntities.get(position);
		// An isDefault of 1 appends "(默认)", meaning default, to the name.
		if(entity.getIsDefault() == 1){
			holer.team_name.setText(entity.getTeamName()+"(默认)");
		}else{
			holer.team_name.setText(entity.getTeamName());
		}
		holer.team_color.setImageResource(BasicTypeConvertUtils.getTeamColorIconForString(entity.getTeamColor()));
		if(!TextUtils.isEmpty(entity.getTeamCustomPic())){
			ExampleApplication.imageLoader.displayImage(entity.getTeamCustomPic(), holer.team_icon, ExampleApplication.options);
		}else{
			holer.team_icon.setImageResource(BasicTypeConvertUtils.getTeamIconForImageName(entity.getTeamIcon()));
		}
		if(entity.getUserId() == userId){
			holer.edit_layout.setVisibility(View.VISIBLE);
		}else{
			holer.edit_layout.setVisibility(View.INVISIBLE);
		}
		// A new listener is set on every bind, replacing the one a recycled row had, so a click
		// always acts on the team now shown in that row.
		holer.edit_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// only the team captain may edit the team
				if(entity.getUserId() == userId){
					// The cast holds only when the adapter was built with a MyTeamActivity
					// context. Any other context fails here at click time.
					MyTeamActivity activity = (MyTeamActivity)context;
					activity.editTeam(entity);
				}else{
					Toast.makeText(context, "你不是球队队长，不能修改球队信息", Toast.LENGTH_SHORT).show();
				}
				
				
			}
		});
		// equals is called on the team's id, so every team must carry a non-null userTeamId.
		if(entity.getUserTeamId().equals(selectTeamId)){
			holer.selectBg_text.setVisibility(View.VISIBLE);
		}else{
			holer.selectBg_text.setVisibility(View.INVISIBLE);
		}
		// With three teams the rows get top, middle and bottom backgrounds. A single team gets the
		// top background, since position 0 is tested first.
		if(position == 0){
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_top_selector);
		}else if(position == teamEntities.size() - 1){
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_bottom_selector);
		}else{
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_middle_selector);
		}
		return convertView;
	}

	static class ViewHoler{
		
		TextView team_name,selectBg_text;
		ImageView team_color;
		LinearLayout edit_layout,bgLayout;
		CircleImageView team_icon;
		
	}
	
	
}
