/*
 * Shows colour swatches, each item a drawable resource id from datelist, framed by one of three
 * backgrounds. The selected position gets one frame, the position set through
 * setBattleTeamColorPosition another, and every other item the default. Every getView inflates a
 * new item and ignores convertView.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lorvorix.R;

import java.util.List;

public class TeamColorAdeapter extends BaseAdapter {

	private List<Integer> datelist;
	/**
	 * Defaults to 0, so the first swatch is drawn as selected until setSeclection changes it;
	 * neither setter notifies the view.
	 */
	private int clickTemp;
	private Context mConetxt;
	private int battleTeamColorPosition = -1;
	
	public TeamColorAdeapter(List<Integer> datelist, Context conetxt) {
		super();
		this.datelist = datelist;
		this.mConetxt = conetxt;
	}
	
	/** 
	 * 设置选中的颜色位置
	 */ 
	public void setSeclection(int position) { 
		clickTemp = position;
	}
	
	public void setBattleTeamColorPosition(int battleTeamColorPosition) {
		this.battleTeamColorPosition = battleTeamColorPosition;
	}
	
	@Override
	public int getCount() {
		return datelist.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater = (LayoutInflater) mConetxt
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) mInflater.inflate(R.layout.color_item, null);
		ImageView iv = (ImageView) layout.findViewById(R.id.item_child);
		// Selection is tested first, so when both positions are equal the selected frame wins.
		if (clickTemp == position) {
			layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.custom_line5));
		} else if (battleTeamColorPosition == position){
			layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.custom_line7));
		} else {
			layout.setBackgroundDrawable(layout.getResources().getDrawable(R.drawable.custom_line2));
		}
		// Each list entry is used directly as a drawable resource id for the swatch image.
		iv.setBackgroundDrawable(this.mConetxt.getResources().getDrawable(datelist.get(position)));
		
		return layout;
	}

}
