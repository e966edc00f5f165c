/*
 * Shows registered teams with one radio button each. The adapter only draws the selection held in
 * selectID and reports clicks through OnMyCheckChangedListener. A click does not change selectID
 * itself: the new mark appears only after the caller calls setSelectID and then
 * notifyDataSetChanged.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.TeamListBean;

import java.util.List;

/**
 * 赛事已报名球队列表，单选：选中行的单选框打勾；点单选框时通知 OnMyCheckChangedListener。
 */
public class TeamListAdapter extends BaseAdapter {

	/**
	 * Receives the list index of the team whose radio button was clicked.
	 */
	public interface OnMyCheckChangedListener {
		void setSelectID(int seletID);
	}

	private Activity owner;
	private List<TeamListBean.Teams> vecBean;
	/**
	 * Index of the chosen team in the list; -1 while none is chosen.
	 */
	private int selectID = -1;
	private OnMyCheckChangedListener oncheckChanged;

	public TeamListAdapter(Activity owner, List<TeamListBean.Teams> vec) {
		this.owner = owner;
		this.vecBean = vec;
	}

	public void setOncheckChanged(OnMyCheckChangedListener oncheckChanged) {
		this.oncheckChanged = oncheckChanged;
	}

	/**
	 * Not range checked; an index outside the list leaves every row unmarked.
	 */
	public void setSelectID(int selectID) {
		this.selectID = selectID;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.team_list_item, parent, false);
			holder = new ViewHolder();
			holder.team_name = (TextView) convertView.findViewById(R.id.team_name);
			holder.select_radio = (RadioButton) convertView.findViewById(R.id.select_radio);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		TeamListBean.Teams bean = vecBean.get(position);
		holder.team_name.setText(bean.getTeamName());
		// Set on every bind, so a reused row drops a mark it showed for another position.
		holder.select_radio.setChecked(position == selectID);
		// A click listener rather than a check listener, so binding the checked state above does
		// not report a change.
		holder.select_radio.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is captured when the row is bound, and each bind replaces the previous
				// listener, so a reused row reports its current index. Clicks are ignored while no
				// listener is set.
				if (oncheckChanged != null) {
					oncheckChanged.setSelectID(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView team_name;
		RadioButton select_radio;
	}
}
