/*
 * Binds match fixtures to rows that can carry a round header, a date header, the kick-off time,
 * and the home and away team names and logos. The row count is cached in size at construction and
 * refreshed only in notifyDataSetChanged, so setAdapterData must be followed by that call. getView
 * reuses rows through a ViewHolder kept in the row's tag. It rewrites every text field on each
 * bind, so no text survives from the match a recycled row showed before.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.ScoreMatch;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

//赛程Adapter
public class ScoreScheduleAdapter extends BaseAdapter{
	private int listScrollState;
	private List<ScoreMatch> vecBean;
	private Activity owner;
	private View.OnClickListener listener;
	private Handler handler;
	/**
	 * Cached row count; 0 when the constructor receives a null list.
	 */
	private int size;
	private int textSize;

	/**
	 * Stores the listener and handler alongside the list, but getView reads only the activity,
	 * list and text size.
	 */
	public ScoreScheduleAdapter(Activity activity, View.OnClickListener listener, 
			List<ScoreMatch> vec, Handler handler,int textSize) {
		this.textSize = textSize;
		owner = activity;
		this.listener = listener;
		this.handler = handler;
		vecBean = vec;
		if(vecBean != null) {
			size = vecBean.size();
		}
	}
	public void notifyDataSetChanged()  
    {  
		// Zeroed before the null check so that a null list gives no rows.
		size = 0;
		if(vecBean!=null){
			size = vecBean.size();
		}
        super.notifyDataSetChanged();  
    }

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public  View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		if (convertView == null) {
			convertView=LayoutInflater.from(owner).inflate(R.layout.scoreschedule_list_item, null);
			holder=new ViewHolder();
			holder.roundName = (TextView)convertView.findViewById(R.id.roundName);//第几轮
			holder.dateName = (TextView)convertView.findViewById(R.id.dateName); //日期
			holder.groupLayout3 = (LinearLayout)convertView.findViewById(R.id.groupLayout3);//轮布局
			holder.groupLayout2 = (LinearLayout)convertView.findViewById(R.id.groupLayout2);//日期布局
			holder.time = (TextView)convertView.findViewById(R.id.time);//时间
			holder.hostName = (TextView)convertView.findViewById(R.id.hostName);//主队名
			holder.homeicon = (CircleImageView)convertView.findViewById(R.id.homeicon);//主队logo
			holder.visitName = (TextView)convertView.findViewById(R.id.visitName);//客队名
			holder.visiticon = (CircleImageView)convertView.findViewById(R.id.visiticon);//客队logo
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}

		ScoreMatch bean = vecBean.get(position);
		String url = bean.getHostIcon();
		String url2 = bean.getVisitIcon();
		// Each icon name is resolved to a resource id separately; a non-positive id leaves that
		// logo view showing its current image.
		int imageID = FangyuanConst.getIDforName(owner, url);
		if(imageID>0){
			holder.homeicon.setTag(null);
			holder.homeicon.setImageResource(imageID);
		}
		imageID = FangyuanConst.getIDforName(owner, url2);
		if(imageID>0){
			holder.visiticon.setTag(null);
			holder.visiticon.setImageResource(imageID);
		}
		//赛程数
		if(!TextUtils.isEmpty(bean.getMyround())){
			// The round header block is shown only when the match has a round label. GONE removes
			// its space from the row, and the text is cleared so a recycled row does not keep an
			// old label.
			holder.groupLayout3.setVisibility(View.VISIBLE);
			holder.roundName.setText(bean.getMyround());
		}else{
			holder.groupLayout3.setVisibility(View.GONE);
			holder.roundName.setText("");
		}
		//日期
		if(!TextUtils.isEmpty(bean.getMyDate())){
			// Same rule for the date header block: visible with text when a date is present,
			// otherwise collapsed and blank.
			holder.groupLayout2.setVisibility(View.VISIBLE);
			holder.dateName.setText(bean.getMyDate());
		}else{
			holder.groupLayout2.setVisibility(View.GONE);
			holder.dateName.setText("");
		}
		//开始时间
		if(!TextUtils.isEmpty(bean.getTime())){
			// An empty or null time shows as an empty string rather than keeping the recycled
			// row's value.
			holder.time.setText(bean.getTime());
		}else{
			holder.time.setText("");
		}

		//设置字体大小
		holder.roundName.setTextSize(0, textSize+1);
		// Sizes are in pixels (unit 0) relative to textSize: with 30 the round label above gets 31
		// px, date and time 29 px, and both team names 30 px.
		holder.dateName.setTextSize(0, textSize-1);
		holder.time.setTextSize(0, textSize-1);
		holder.hostName.setTextSize(0,textSize);
		holder.visitName.setTextSize(0,textSize);

		//主队名
		if(!TextUtils.isEmpty(bean.getHostTeam())){
			holder.hostName.setText(bean.getHostTeam());
		}else{
			holder.hostName.setText("");
		}
		//客场队名
		if(!TextUtils.isEmpty(bean.getVisitTeam())){
			holder.visitName.setText(bean.getVisitTeam());
		}else{
			holder.visitName.setText("");
		}
		return convertView;
	}

	/**
	 * Replaces the list reference only; getCount keeps the old size until notifyDataSetChanged
	 * runs.
	 */
	public void setAdapterData(Vector<ScoreMatch> vecRecommend) {
		vecBean = vecRecommend;
	}

	static class ViewHolder{
		TextView roundName;//第几轮
		TextView dateName;//日期
		LinearLayout groupLayout3;//轮布局
		LinearLayout groupLayout2;//日期布局
		TextView time;//时间
		TextView hostName;//主队名
		CircleImageView homeicon;//主队logo
		TextView visitName;//客队名
		CircleImageView visiticon;//客队logo
	}

}
