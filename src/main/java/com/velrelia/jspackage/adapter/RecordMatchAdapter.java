/*
 * Binds match rows for a record list: each MatchItem becomes a row with an optional group (date)
 * header, two team names and icons, a score or "VS", and a data button whose state depends on the
 * item. The row count is cached in size and only follows the data after notifyDataSetChanged
 * recomputes it; setAdapterData swaps the list without doing so. Clicks on the header and on the
 * data button go to the single listener passed in, with the row's MatchItem attached as the view
 * tag.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.RecordMatch;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

/**
 * 活动适配器
 *
 */
public class RecordMatchAdapter extends BaseAdapter {

	private Activity owner;
	private Handler handler;
	/**
	 * Cached item count read by getCount; it is zero when the list is null, so getView is not
	 * called for a null list.
	 */
	private int size;
	private List<RecordMatch.DateItem.MatchItem> vecBean;
	private View.OnClickListener listener;
	private int listScrollState = 0;
	/**
	 * Base text size in pixels; getView derives every row's font sizes from it.
	 */
	private int textSize;

	public RecordMatchAdapter(Activity owner, View.OnClickListener listener,
							  List<RecordMatch.DateItem.MatchItem> vec, Handler handler, int textSize) {
		this.textSize = textSize;
		this.owner = owner;
		this.listener = listener;
		this.handler = handler;
		this.vecBean = vec;
		if (vecBean != null) {
			size = vecBean.size();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		size = 0;
		if (vecBean != null) {
			size = vecBean.size();
		}
		super.notifyDataSetChanged();
	}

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

	static class ViewHolder {
		TextView dateName; //日期
		LinearLayout groupLayout2; //日期布局

		LinearLayout contentlayout;//主内容布局

		View whitelayout;//没比赛时显示的布局
		TextView time;//比赛时间
		TextView hostName;//主队名字
		CircleImageView homeicon;//主队头像
		TextView visitName;//客队名字
		CircleImageView visiticon;//客队头像
		TextView shuju; //需要保存比赛数据者可见
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.record_list__item, null);
			holder = new ViewHolder();
			holder.dateName = (TextView) convertView.findViewById(R.id.dateName);
			holder.groupLayout2 = (LinearLayout) convertView.findViewById(R.id.groupLayout2);
			holder.contentlayout = (LinearLayout) convertView.findViewById(R.id.contentlayout);
			holder.whitelayout = convertView.findViewById(R.id.whitelayout);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.hostName = (TextView) convertView.findViewById(R.id.hostName);
			holder.homeicon = (CircleImageView) convertView.findViewById(R.id.homeicon);
			holder.visitName = (TextView) convertView.findViewById(R.id.visitName);
			holder.visiticon = (CircleImageView) convertView.findViewById(R.id.visiticon);
			holder.shuju = (TextView) convertView.findViewById(R.id.shuju);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		RecordMatch.DateItem.MatchItem bean = vecBean.get(position);

		if (bean != null) {

			// A row with a group name but no team A name shows only whitelayout in place of the
			// match content.
			if(!TextUtils.isEmpty(bean.getGroupName()) && TextUtils.isEmpty(bean.getTeamAName())){
				holder.contentlayout.setVisibility(View.GONE);
				holder.whitelayout.setVisibility(View.VISIBLE);
			}else{
				holder.contentlayout.setVisibility(View.VISIBLE);
				holder.whitelayout.setVisibility(View.GONE);
			}

			//比赛主队图标
			String url = bean.getTeamIcon1();
			String url2 = bean.getTeamIcon2();
			// Each team icon prefers the custom picture URL, loaded through the shared image
			// loader. Otherwise the icon name is resolved to a drawable ID by
			// FangyuanConst.getIDforName, and that ID is applied only when it is positive.
			if(!TextUtils.isEmpty(bean.getTeamCustomPic1())){
				holder.homeicon.setTag(null);
				ExampleApplication.imageLoader.displayImage(bean.getTeamCustomPic1(), holder.homeicon,
						ExampleApplication.options);
			}else{
				if (!TextUtils.isEmpty(url)) {

					int imageID = FangyuanConst.getIDforName(owner, url);
					if(imageID>0){
						holder.homeicon.setTag(null);
						holder.homeicon.setImageResource(imageID);
					}
				}
			}
			if(!TextUtils.isEmpty(bean.getTeamCustomPic2())){
				//客场
				holder.visiticon.setTag(null);
				ExampleApplication.imageLoader.displayImage(bean.getTeamCustomPic2(), holder.visiticon,
						ExampleApplication.options);
			}else{
				if (!TextUtils.isEmpty(url2)) {

					int imageID = FangyuanConst.getIDforName(owner, url2);
					if(imageID>0){
						holder.visiticon.setTag(null);
						holder.visiticon.setImageResource(imageID);
					}
				}
			}

			if (!TextUtils.isEmpty(bean.getGroupName())) {
				holder.groupLayout2.setVisibility(View.VISIBLE);
				holder.dateName.setText(bean.getGroupName());
			} else {
				holder.groupLayout2.setVisibility(View.GONE);
				holder.dateName.setText("");
			}
			// The bean goes into the tag of both clickable views, so the shared listener can tell
			// which match was clicked by reading view.getTag().
			holder.groupLayout2.setTag(bean);
			holder.groupLayout2.setOnClickListener(listener);

			holder.shuju.setTag(bean);
			holder.shuju.setOnClickListener(listener);

			// Sizes are in raw pixels: with textSize 30, the header gets 32 px, the score 28 px
			// and the team names 30 px.
			holder.dateName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize+2);
			holder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-2);
			holder.hostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			holder.visitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

			if (!TextUtils.isEmpty(bean.getTeamName1())) {
				holder.hostName.setText(bean.getTeamName1());
			} else {
				holder.hostName.setText("");
			}

			//状态为 1 时显示比分
			if(bean.getIsEnter() == 1 ){
				// Goals are shown as "A:B", so 2 and 1 give "2:1"; any isEnter other than 1 shows
				// "VS".
				holder.time.setText(bean.getTeamAGoal() + ":" + bean.getTeamBGoal());
			}else{
				holder.time.setText("VS");
			}

			// Only isSave "1" makes the data button clickable, with the first color pair. Empty,
			// null or any other value makes it unclickable, with the second color pair.
			if(!TextUtils.isEmpty(bean.getIsSave())){
				if(bean.getIsSave().equals("1")){
					holder.shuju.setClickable(true);
					holder.shuju.setBackgroundColor(Color.parseColor("#f15f4b"));
					holder.shuju.setTextColor(Color.parseColor("#ffffff"));
				}else{
					holder.shuju.setClickable(false);
					holder.shuju.setBackgroundColor(Color.parseColor("#e8e8e8"));
					holder.shuju.setTextColor(Color.parseColor("#bdbdbd"));
				}
			}else{
				holder.shuju.setClickable(false);
				holder.shuju.setBackgroundColor(Color.parseColor("#e8e8e8"));
				holder.shuju.setTextColor(Color.parseColor("#bdbdbd"));
			}


			if (!TextUtils.isEmpty(bean.getTeamName2())) {
				holder.visitName.setText(bean.getTeamName2());
			} else {
				holder.visitName.setText("");
			}

		}
		return convertView;
	}


	/**
	 * Replaces the list without updating size; call notifyDataSetChanged afterwards, or getCount
	 * keeps the old count.
	 */
	public void setAdapterData(Vector<RecordMatch.DateItem.MatchItem> vecRecommend) {
		this.vecBean = vecRecommend;
	}
}
