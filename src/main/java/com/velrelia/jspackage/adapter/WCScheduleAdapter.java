/*
 * Binds group-stage match entries to rows showing group name, date with weekday, kick-off time and
 * the two teams with their icons. The row count is cached in a field that is refreshed only by the
 * constructor and by notifyDataSetChanged. Text sizes in each row are derived in pixels from one
 * base size passed in at construction. Icons are looked up by resource name through FangyuanConst.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.WCGroupMatch;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

public class WCScheduleAdapter extends BaseAdapter {
	private Activity owner;
	private List<WCGroupMatch> vecBean;
	private OnClickListener listener;
	private Handler handler;
	private int listScrollState;
	/**
	 * Cached row count returned by getCount; it stays 0 when the constructor receives a null list.
	 */
	private int size;
	/**
	 * Base text size in pixels; getView sizes each text field relative to it.
	 */
	private int textSize;

	public WCScheduleAdapter(Activity owner, OnClickListener listener, List<WCGroupMatch> vec, Handler handler ,int textSize) {
		
		this.textSize = textSize;
		this.owner = owner;
		this.listener = listener;
		this.handler = handler;
		vecBean = vec;
		if (vecBean != null) {
			size = vecBean.size();
		}
	}

	/**
	 * Recomputes the cached size before the superclass notifies observers, so the list view reads
	 * the new count when it redraws.
	 */
	@Override
	public void notifyDataSetChanged() {

		size = 0;
		if (vecBean != null) {
			size = vecBean.size();
		}
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return size;
	}

	/**
	 * Returns null for every position, so callers must read entries from the list passed to this
	 * adapter, not through getItem.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			// Inflated without a parent, so layout parameters from the row layout's root are not
			// applied against the list.
			convertView = LayoutInflater.from(owner).inflate(R.layout.scoreschedule_list_item, null);
			holder = new ViewHolder();
			holder.roundName = (TextView) convertView.findViewById(R.id.roundName);
			holder.dateName = (TextView) convertView.findViewById(R.id.dateName);
			holder.groupLayout3 = (LinearLayout) convertView.findViewById(R.id.groupLayout3);
			holder.groupLayout2 = (LinearLayout) convertView.findViewById(R.id.groupLayout2);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.hostName = (TextView) convertView.findViewById(R.id.hostName);
			holder.homeicon = (CircleImageView) convertView.findViewById(R.id.homeicon);
			holder.visitName = (TextView) convertView.findViewById(R.id.visitName);
			holder.visiticon = (CircleImageView) convertView.findViewById(R.id.visiticon);
			convertView.setTag(holder);// 将包含所有控件的对象放回view中 保存
		} else {

			holder = (ViewHolder) convertView.getTag();
		}

		// position is below the cached size, so the list must not have shrunk since the size was
		// last refreshed, or get throws IndexOutOfBoundsException.
		WCGroupMatch bean =  vecBean.get(position);
		
		
		String url = bean.getHostIcon();
		String url2 = bean.getVisitIcon();

		// The icon field holds a resource name, not an address. A result above 0 is treated as a
		// resource id that was found.
		int imageID = FangyuanConst.getIDforName(owner, url);
		// The tag changes only when a resource id is found; otherwise the icon is cleared so a
		// recycled row does not keep the previous team's icon.
		if (imageID > 0) {
			holder.homeicon.setTag(null);
			holder.homeicon.setImageResource(imageID);
		} else {
			holder.homeicon.setImageDrawable(null);
		}

		int imageID2 = FangyuanConst.getIDforName(owner, url2);
		if (imageID2 > 0) {
			holder.visiticon.setTag(null);
			holder.visiticon.setImageResource(imageID2);
		} else {
			holder.visiticon.setImageDrawable(null);
		}

		
		// An empty group name hides the whole group header block, not just the text.
		if(!TextUtils.isEmpty(bean.getMygroupName())){
			holder.groupLayout3.setVisibility(View.VISIBLE);
			holder.roundName.setText(bean.getMygroupName());
		}else{
			holder.groupLayout3.setVisibility(View.GONE);
			holder.roundName.setText("");
		}
		
		
		if(!TextUtils.isEmpty(bean.getMydate())){
			holder.groupLayout2.setVisibility(View.VISIBLE);
			// Builds the header from the weekday that FangyuanConst derives from the date string,
			// a middle dot and the raw date.
			holder.dateName.setText(FangyuanConst.getWeekOfDate(bean.getMydate())+"·"+ bean.getMydate());
		}else{
			holder.groupLayout2.setVisibility(View.GONE);
			holder.dateName.setText("");
		}
		
		if(!TextUtils.isEmpty(bean.getTime())){
			holder.time.setText( bean.getTime());
		}else{
			holder.time.setText("");
		}

		
		// All sizes are offsets from the base in pixels: a base of 30 gives group name 31, date
		// 29, time 28 and both team names 30.
		holder.roundName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+1);
		holder.dateName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-2);
		holder.hostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		holder.visitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		
		if(!TextUtils.isEmpty(bean.getHostTeam())){
			holder.hostName.setText(bean.getHostTeam());
		}else{
			holder.hostName.setText( "");
		}
		
		if(!TextUtils.isEmpty(bean.getVisitTeam())){
			holder.visitName.setText(bean.getVisitTeam());
		}else{
			holder.visitName.setText("");
		}

		return convertView;
	}

	/**
	 * Swaps the list but does not update the cached size. Callers must call notifyDataSetChanged
	 * afterwards, or getCount keeps the old count.
	 */
	public void setAdapterData(Vector<WCGroupMatch> vecRecommend) {
		vecBean = vecRecommend;
	}

	static class ViewHolder {
		TextView dateName;
		TextView roundName;
		TextView time;
		TextView hostName;
		CircleImageView homeicon;
		TextView visitName;
		CircleImageView visiticon;
		 LinearLayout  groupLayout2;
		 LinearLayout  groupLayout3;
	}

}
