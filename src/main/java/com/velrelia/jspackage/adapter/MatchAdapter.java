/*
 * Lists played and upcoming matches from a list of GameBean items. getView reuses the cached
 * ViewHolder when the list offers a row for reuse. It sets the date and both team names, then
 * chooses the middle text from the two goal fields.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.GameBean;

import java.util.List;

/**
 * 参赛记录：每行一场比赛，日期、主客队与比分；未赛的比赛显示 VS。
 */
public class MatchAdapter extends BaseAdapter {

	private Activity owner;
	private List<GameBean.GameBeanItem> vecBean;

	public MatchAdapter(Activity owner, List<GameBean.GameBeanItem> vec) {
		this.owner = owner;
		this.vecBean = vec;
	}

	@Override
	public int getCount() {
		return vecBean.size();
	}

	@Override
	public Object getItem(int position) {
		return vecBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.match_item, null);
			holder = new ViewHolder();
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.hostName = (TextView) convertView.findViewById(R.id.hostName);
			holder.score = (TextView) convertView.findViewById(R.id.score);
			holder.visitName = (TextView) convertView.findViewById(R.id.visitName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GameBean.GameBeanItem bean = vecBean.get(position);
		holder.date.setText(bean.getDate());
		holder.hostName.setText(bean.getTeamName1());
		holder.visitName.setText(bean.getTeamName2());
		// Both goals must be non-empty to show a score. For example, goals "2" and "1" give "2 :
		// 1", while a null or empty goal on either side falls through to VS.
		if (!TextUtils.isEmpty(bean.getTeamAGoal()) && !TextUtils.isEmpty(bean.getTeamBGoal())) {
			holder.score.setText(bean.getTeamAGoal() + " : " + bean.getTeamBGoal());
		} else {
			holder.score.setText("VS");
		}
		return convertView;
	}

	/**
	 * Holds the four text views of a row, found once per inflated row.
	 */
	static class ViewHolder {
		TextView date;
		TextView hostName;
		TextView score;
		TextView visitName;
	}
}
