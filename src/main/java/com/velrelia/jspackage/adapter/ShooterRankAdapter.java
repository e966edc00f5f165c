/*
 * Binds top-scorer entries to rows with rank, player name, goals, penalties, team name and team
 * logo. The row count is cached in size at construction and refreshed only by
 * notifyDataSetChanged. A list swapped in through setAdapterData therefore needs that call before
 * the view asks for getCount. Rows are recycled through a ViewHolder held in the row's tag.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.Shooter;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

//射手排行
public class ShooterRankAdapter extends BaseAdapter{
	private List<Shooter.ShooterItem> vecBean;
	private Activity owner;
	/**
	 * Cached count, 0 for a null list.
	 */
	private int size;
	private int textSize;
	/**
	 * The listener and handler parameters are accepted but not stored.
	 */
	public ShooterRankAdapter(Activity activity, View.OnClickListener listener, 
			List<Shooter.ShooterItem> vec, Handler handler,int textSize) {
		this.textSize = textSize;
		owner = activity;
		vecBean = vec;
		if(vecBean != null) {
			size = vecBean.size();
		}
	}
	public void notifyDataSetChanged()  
    {  
		// Zeroing before the check means a null list shows no rows.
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
			convertView=LayoutInflater.from(owner).inflate(R.layout.shootrank_list_item, null);
			holder=new ViewHolder();
			holder.rankcount = (TextView)convertView.findViewById(R.id.rankcount);//排名
			holder.sportername = (TextView)convertView.findViewById(R.id.sportername);//球员名称
			holder.goal = (TextView)convertView.findViewById(R.id.goal);//球进入数
			holder.penalty = (TextView)convertView.findViewById(R.id.penalty);//点球数
			holder.teamname = (TextView)convertView.findViewById(R.id.teamname);//球队名称
			holder.teamicon = (CircleImageView)convertView.findViewById(R.id.teamicon);//球队logo
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		Shooter.ShooterItem bean = vecBean.get(position);
		
		String url = bean.teamIcon;
		// The team icon name is turned into a resource id by the helper; only a positive id
		// replaces the logo, otherwise the previous image stays.
		int imageID = FangyuanConst.getIDforName(owner, url);
		if(imageID>0){
			holder.teamicon.setTag(null);
			holder.teamicon.setImageResource(imageID);
		}
		//设置字体大小
		holder.rankcount.setTextSize(0, textSize+2);
		// Pixel sizes (unit 0) are derived from textSize: at 30 the rank above is 32 px, player
		// and team names 30 px, and the goal and penalty counts 29 px.
		holder.sportername.setTextSize(0, textSize);
		holder.goal.setTextSize(0, textSize-1);
		holder.penalty.setTextSize(0, textSize-1);
		holder.teamname.setTextSize(0,textSize);
		//排名
		if(position<3)//前3名字体颜色
			holder.rankcount.setTextColor(0xFFFF0000);
		else
			holder.rankcount.setTextColor(0xFF888888);
		// Rank is the list position plus one, so the list order is the ranking shown; positions 0
		// to 2 are coloured opaque red, the rest grey.
		holder.rankcount.setText((position+1) + "");
		//球员名字
		if(!TextUtils.isEmpty(bean.shooterName)){
			holder.sportername.setText(bean.shooterName);
		}else{
			holder.sportername.setText("");
		}
		//球进入数
		if(!TextUtils.isEmpty(bean.goal+"")){
			holder.goal.setText(bean.goal + "");
		}else{
			holder.goal.setText("");
		}
		//点球数
		if(!TextUtils.isEmpty(bean.penalty+"")){
			holder.penalty.setText(bean.penalty + "");
		}else{
			holder.penalty.setText("");
		}
		//球队名称
		if(!TextUtils.isEmpty(bean.teamName)){
			holder.teamname.setText(bean.teamName);
		}else{
			holder.teamname.setText("");
		}
		return convertView;
	}

	/**
	 * Only swaps the list reference; call notifyDataSetChanged afterwards so that size matches the
	 * new list.
	 */
	public void setAdapterData(Vector<Shooter.ShooterItem> vecRecommend) {
		vecBean = vecRecommend;
	}

	static class ViewHolder{
		TextView rankcount;//排名
		TextView sportername;//球员名称
		TextView goal;//球进入数
		TextView penalty;//点球数
		TextView teamname;//球队名称
		CircleImageView teamicon;//球队logo

	}
}
