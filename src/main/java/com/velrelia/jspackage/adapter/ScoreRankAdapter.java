/*
 * Binds a list of standings entries to rows showing rank, team logo, team name, win-draw-loss
 * record, goals for and against, and points. The row count is cached in size. It is taken from the
 * list at construction and again each time notifyDataSetChanged runs, so after replacing the list
 * with setAdapterData that method must be called before the list reads getCount. getView recycles
 * rows through a ViewHolder stored as the row's tag and fills every text field from the entry at
 * that position.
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
import com.velrelia.jspackage.entity.ScoreRank;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

//积分榜Adapter
public class ScoreRankAdapter extends BaseAdapter{
	private List<ScoreRank.ShooterItem> vecBean;
	private Activity owner;
	/**
	 * Cached row count; stays 0 when the list given is null.
	 */
	private int size;
	private int textSize;
	/**
	 * The listener and handler arguments are not kept; only the activity, list and base text size
	 * are stored.
	 */
	public ScoreRankAdapter(Activity activity, View.OnClickListener listener, 
			List<ScoreRank.ShooterItem> vec, Handler handler,int textSize) {
		this.textSize = textSize;
		owner = activity;
		vecBean = vec;
		if(vecBean != null) {
			size = vecBean.size();
		}
	}
	public void notifyDataSetChanged()  
    {  
		// Reset first so that a null list yields zero rows instead of a stale count.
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
			convertView=LayoutInflater.from(owner).inflate(R.layout.pointsran_list_item, null);
			holder=new ViewHolder();
			holder.count = (TextView)convertView.findViewById(R.id.count);//排名
			holder.teamName = (TextView)convertView.findViewById(R.id.teamName);//球队名称
			holder.results = (TextView)convertView.findViewById(R.id.results);//输赢平
			holder.goalResult = (TextView)convertView.findViewById(R.id.goalResult);//进球/失球数
			holder.score = (TextView)convertView.findViewById(R.id.score);//积分
			holder.teamicon = (CircleImageView)convertView.findViewById(R.id.teamIcon);//球队logo
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		ScoreRank.ShooterItem bean = vecBean.get(position);
		String url = bean.teamIcon;
		// Resolves the icon name to a resource id through the helper; only a positive id is
		// applied, otherwise the logo view keeps whatever image it already shows.
		int imageID = FangyuanConst.getIDforName(owner, url);
		if(imageID>0){
			holder.teamicon.setTag(null);
			holder.teamicon.setImageResource(imageID);
		}
		//设置字体大小
		holder.count.setTextSize(0, textSize+2);//排名字体放大
		// Unit 0 is pixels; with textSize 30 the rank above uses 32 px, these three columns 29 px
		// and the team name 30 px.
		holder.results.setTextSize(0, textSize-1);
		holder.goalResult.setTextSize(0, textSize-1);
		holder.score.setTextSize(0, textSize-1);
		holder.teamName.setTextSize(0,textSize);
		//排名
		if(position<3)//前3名字体颜色
			holder.count.setTextColor(0xFFFF0000);
		else
			holder.count.setTextColor(0xFF888888);
		// Rank comes from list order, not from the entry: position 0 shows "1" in opaque red, as
		// do ranks 2 and 3, while position 3 shows "4" in grey.
		holder.count.setText((position+1) + "");
		//队名
		if(!TextUtils.isEmpty(bean.teamName)){
			holder.teamName.setText(bean.teamName);
		}else{
			holder.teamName.setText("");
		}
		//输赢平
		holder.results.setText(bean.win + "-"+bean.equal +"-"+bean.fail);
		//进球数/失球数
		holder.goalResult.setText(bean.goal +"/"+bean.lostGoal);
		//积分
		holder.score.setText(bean.score + "");
		return convertView;
	}

	/**
	 * Swaps the backing list only; size is not touched until notifyDataSetChanged is called.
	 */
	public void setAdapterData(Vector<ScoreRank.ShooterItem> vecRecommend) {
		vecBean = vecRecommend;
	}

	static class ViewHolder{
		TextView count;
		CircleImageView teamicon;//球队logo
		TextView teamName;//球队名称
		TextView results;//输赢平
		TextView goalResult;//进球/失球数
		TextView score;//得分
	}
}
