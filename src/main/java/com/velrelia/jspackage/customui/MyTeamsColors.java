/*
 * Team-color picker with a team-name field. It shows a collapsible grid of color swatches from
 * VenueInfoData.TEAMCOLORS_RESOURCE, a header row with the chosen color's name and swatch, and the
 * team name stored in the "config" preferences. onFinishInflate binds the views and builds the
 * grid. initdataView then fills in the name and picks a default color that differs from the
 * opponent's. A tap on the grid picks any color except the opponent's and collapses the grid, and
 * getMyTeamColor returns the picked position.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.adapter.TeamColorAdeapter;
import com.velrelia.jspackage.utils.VenueInfoData;

import java.util.ArrayList;
import java.util.List;

public class MyTeamsColors extends LinearLayout implements AdapterView.OnItemClickListener {
	private GridView team_colors;

	private Context mContext;

	public TextView team_color_tv;
	public EditText teamName_tv;
	private ImageView team_color_iv;
	private ImageView team_ic_up;

	private RelativeLayout team_color_layout;
	

	TeamColorAdeapter colorAdpter;

	/**
	 * Grid position of the opponent's color; it is -1 until initdataView receives a color, so
	 * until then every position can be picked.
	 */
	int bp = -1;
	SharedPreferences sharedPre;//存储
	SharedPreferences.Editor editor;
	private List<Integer> colorslist;
	
	private int myTeamColor;
	private String myTeamName;

	public MyTeamsColors(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public MyTeamsColors(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public MyTeamsColors(Context context) {
		super(context);
		mContext = context;
	}

	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		team_colors = (GridView) findViewById(R.id.timecolor_girdview);
		team_color_tv = (TextView) findViewById(R.id.team_color_tv);
		teamName_tv=(EditText) findViewById(R.id.team_Name);
		team_color_iv = (ImageView) findViewById(R.id.team_color_iv);
		team_ic_up = (ImageView) findViewById(R.id.team_ic_up);
		team_ic_up.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_time_down));
		team_color_layout = (RelativeLayout) findViewById(R.id.colortip_layout);
		sharedPre=mContext.getSharedPreferences("config", Context.MODE_PRIVATE);
		editor=sharedPre.edit();
		colorslist = new ArrayList<Integer>();
        // Read with an empty default here, but initdataView reads it again with a null default, so
        // when no name is stored the field is null after that call.
        myTeamName=sharedPre.getString("myTeamName", "");
		initView();
	}

	private void initView() {
		for (int resourse : VenueInfoData.TEAMCOLORS_RESOURCE) {
			colorslist.add(resourse);
		}
		colorAdpter = new TeamColorAdeapter(colorslist, mContext);
		team_colors.setAdapter(colorAdpter);
		team_colors.setOnItemClickListener(this);

		// Toggles the grid between shown and hidden and swaps the arrow icon to match; an
		// INVISIBLE grid is left as it is.
		team_color_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (team_colors.getVisibility() == View.VISIBLE) {
					team_colors.setVisibility(View.GONE);
					team_ic_up.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.go_icon));
				} else if (team_colors.getVisibility() == View.GONE) {
					team_colors.setVisibility(View.VISIBLE);
					team_ic_up.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.ic_time_down));
				}
			}
		});
	}
     
	/**
	 * SharePreColor is the opponent's color as a decimal position string, and Integer.parseInt
	 * throws NumberFormatException on anything else. With "0" the opponent has position 0 and this
	 * team defaults to 1; with "3" this team defaults to 0.
	 */
	public void initdataView(String SharePreColor) {
		myTeamName=sharedPre.getString("myTeamName", null);
		teamName_tv.setText(myTeamName);
        
		if (SharePreColor == null) {//未传入颜色时默认第一个颜色
			updateTeamColorView(0);
		} else {
			bp = Integer.parseInt(SharePreColor);
			//对方颜色为第一个时，我方默认第二个颜色
			int mp=0;
			if(bp==0){
				mp=1;
			}
			updateDefaultTeamColor(bp,mp);
		}
	}
	
	private void updateDefaultTeamColor(int battelposition,int myposition) {
		Log.i("lqi","------------------------------------");
		colorAdpter.setSeclection(myposition);
		colorAdpter.setBattleTeamColorPosition(battelposition);
		colorAdpter.notifyDataSetChanged();
		updateTeamColorView(myposition);
		
	}

	/**
	 * position indexes both the teamcolors_tip names and colorslist, so it must be valid in both;
	 * it becomes the value that getMyTeamColor returns.
	 */
	private void updateTeamColorView(int position) {
		String[] colors =getResources().getStringArray(R.array.teamcolors_tip);
		String tempcolors_tex = colors[position];
		team_color_tv.setText(tempcolors_tex);
		team_color_iv.setBackgroundDrawable(mContext.getResources().getDrawable(colorslist.get(position).intValue()));
		myTeamColor=position;
	}
   
	public int getMyTeamColor() {
		return myTeamColor;
	}

	/**
	 * Returns the name read from preferences, not what the user has since typed into teamName_tv.
	 */
	public String getMyTeamName() {
		return myTeamName;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position,
			long id) {
		// Tapping the opponent's color does nothing; any other tap selects that color and
		// collapses the grid with the closed arrow icon.
		if(position!=bp){
			colorAdpter.setSeclection(position);
			colorAdpter.notifyDataSetChanged();
			updateTeamColorView(position);
			team_colors.setVisibility(View.GONE);
			team_ic_up.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.go_icon));
		}
		
	}

}
