/*
 * Binds a list of past matches to rows showing the date, a player-count label, the venue, both
 * team names and both team icons. The row count is cached in size and recomputed only in the
 * constructor and notifyDataSetChanged. Anyone replacing the list through setAdapterData must
 * therefore call notifyDataSetChanged afterwards for getCount to match. Rows are recycled through
 * a ViewHolder stored as the view tag, and all text sizes are derived from one pixel size passed
 * in.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.BattleHistory;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

public class BattleHistoryAdapter extends BaseAdapter {

	private Activity owner;
	private List<BattleHistory.StageItem> vecBean;
	private View.OnClickListener listener;
	private int size,textSize;
	
	/**
	 * textSize is a pixel value; venue names use it unchanged, and the other fields are drawn
	 * slightly smaller from it.
	 */
	public BattleHistoryAdapter(Activity owner,View.OnClickListener Listener,List<BattleHistory.StageItem> vec,int textSize) {
		//Adapter的构建器
		this.textSize=textSize;
		this.owner=owner;
		this.listener=Listener;
		vecBean=vec;
		if(vecBean!=null){
			size=vecBean.size();
		}
	}
	
	/**
	 * Recomputes the cached count before the base class notifies observers, so the list asks for
	 * the new number of rows; a null list gives 0.
	 */
	@Override
	public void notifyDataSetChanged() {
		//重新计算总数并刷新页面
		size=0;
		if(vecBean!=null)
			size=vecBean.size();
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		//总数
		return size;	
	}
	
	/**
	 * Always null; rows are reached only through getView.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//ListView获取数据显示的函数
		ViewHolder holder;
		// A fresh row looks up its views once and keeps them in the holder; a recycled row takes
		// the holder back from its tag.
		if(convertView==null){
			convertView=LayoutInflater.from(owner).inflate(R.layout.battlehistory_list_item, null);
			holder=new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.people = (TextView) convertView.findViewById(R.id.people);
			holder.venueName = (TextView)convertView.findViewById(R.id.venueName);
			holder.hostName=(TextView)convertView.findViewById(R.id.hostName);
			holder.visitName=(TextView)convertView.findViewById(R.id.visitName);
			holder.homeicon = (CircleImageView)convertView.findViewById(R.id.homeicon);
			holder.visiticon = (CircleImageView)convertView.findViewById(R.id.visiticon);
			holder.layout3 = (LinearLayout)convertView.findViewById(R.id.layout3);
			holder.vs_layout = (RelativeLayout)convertView.findViewById(R.id.vs_layout);
			holder.line3 = (View)convertView.findViewById(R.id.line3);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		BattleHistory.StageItem bean=vecBean.get(position);
		String url = bean.getTeamIcon();
		// Icon names are resolved to drawable ids through FangyuanConst.getIDforName, and an image
		// is set only for a positive id.
		if(!TextUtils.isEmpty(url)){
			int imageID=FangyuanConst.getIDforName(owner, url);
			if(imageID>0){
				holder.homeicon.setTag(null);
				holder.homeicon.setImageResource(imageID);
			}
		}
		String url1 = bean.getTeamIcon1();
		if(!TextUtils.isEmpty(url1)){
			int imageID=FangyuanConst.getIDforName(owner, url1);
			if(imageID>0){
				holder.visiticon.setTag(null);
				holder.visiticon.setImageResource(imageID);
			}
		}
		// Sizes in pixels: with textSize 30, the venue gets 30, date and player count 27, and both
		// team names 29.
		holder.venueName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.date.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-3);
		holder.people.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-3);
		holder.visitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		holder.hostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		
		if(!TextUtils.isEmpty(bean.getRaceDate())){
			// Drops the first five characters, so a "yyyy-MM-dd" string is shown as "MM-dd".
			holder.date.setText(bean.getRaceDate().substring(5));//日期
		}else {
			holder.date.setText("");
		}
		holder.people.setText(getVenueType(bean.getSize()));//人数
		if(!TextUtils.isEmpty(bean.getVenueName())){
			holder.venueName.setText(bean.getVenueName());
		}else {
			holder.venueName.setText("");
		}
		if(!TextUtils.isEmpty(bean.getTeamName())){
			holder.hostName.setText(bean.getTeamName());
		}else {
			holder.hostName.setText("");
		}
		if(!TextUtils.isEmpty(bean.getTeamName1())){
			holder.visitName.setText(bean.getTeamName1());
		}else {
			holder.visitName.setText("");
		}
		
		// Type 0 hides the second team's section, the vs block and its divider; any other type
		// shows them.
		if(bean.getType() == 0){
			holder.layout3.setVisibility(View.GONE);
			holder.vs_layout.setVisibility(View.GONE);
			holder.line3.setVisibility(View.GONE);
		}else {
			holder.layout3.setVisibility(View.VISIBLE);
			holder.vs_layout.setVisibility(View.VISIBLE);
			holder.line3.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	static class ViewHolder {
		TextView date;
		TextView people;
		TextView venueName;
		TextView hostName;//主队
		TextView visitName;//客队
		CircleImageView homeicon;
		CircleImageView visiticon;
		LinearLayout layout3;
		RelativeLayout vs_layout;
		View line3;
	}

	//设置数据源
	public void setAdapterData(Vector<BattleHistory.StageItem> vecRecommend) {
		// Replaces only the list reference and leaves the cached size unchanged.
		vecBean=vecRecommend;
	}
	
	/**
	 * Maps the sizes 3, 5, 7 and 11 to their player-count labels; any other size yields an empty
	 * string.
	 */
	private String getVenueType(int m){
		String result = "";
		if(m == 3){
			result = "三人场";
		}else if(m == 5){
			result = "五人场";
		}else if(m == 7){
			result = "七人场";
		}else if(m == 11){
			result = "十一人场";
		}
		return result;
	}
	
	private int listScrollState=0;

}
