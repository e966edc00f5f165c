/*
 * Lists event sign-up records; each row shows the venue name, the start date with its weekday and
 * time range, and a colored sign-up state. Apart from the list it keeps no derived data, so
 * replacing the list through setOrderlist and then calling notifyDataSetChanged refreshes
 * everything.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.OrderSanjiao;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;

public class OrderSanjiaoListAdapter extends BaseAdapter {
	private List<OrderSanjiao.DataList> orderlist;
	private Context context;
	/**
	 * Reassigned for every row in getView; it only ever holds the row bound last.
	 */
	private StringBuffer sbuffer;

	public List<OrderSanjiao.DataList> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(List<OrderSanjiao.DataList> orderlist) {
		this.orderlist = orderlist;
	}

	public OrderSanjiaoListAdapter(List<OrderSanjiao.DataList> orderlist, Context context) {
		this.orderlist = orderlist;
		this.context = context;
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView venuename_tv;
		TextView venuetime_tv;
		TextView orderstate_tv;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.order_sanjiaolist_item, null);
			holder = new ViewHolder();
			holder.venuename_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueName));
			holder.venuetime_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueTime));
			holder.orderstate_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_state));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderSanjiao.DataList bean = orderlist.get(position);
		// 场馆名称
		if (!TextUtils.isEmpty(bean.getVenueName())) {
			holder.venuename_tv.setText(bean.getVenueName());
		} else {
			holder.venuename_tv.setText("");
		}
		// With start date D, start time S and end time E, the line is D, a space, getWeekOfDate1
		// of the trimmed D, a space, then S-E; an empty date clears the line.
		sbuffer = new StringBuffer(256);
		// 订单时间
		if (!TextUtils.isEmpty(orderlist.get(position).getStartDate())) {
			sbuffer.append(orderlist.get(position).getStartDate());
			sbuffer.append(" "
					+ FangyuanConst.getWeekOfDate1(orderlist.get(position)
							.getStartDate().trim()));
			sbuffer.append(" " + orderlist.get(position).getStartTim());
			sbuffer.append("-");
			sbuffer.append(orderlist.get(position).getEndTime());
			holder.venuetime_tv.setText(sbuffer.toString());
		} else {
			holder.venuetime_tv.setText("");
		}
		// Status 1 shows 比赛完成 in dark gray once isOver is 1, and otherwise 报名成功 in red; status 2
		// shows 报名取消 in dark gray. Any other status sets nothing, so the row keeps the text and
		// color left by its last use.
		if (bean.getStatus() == 1) { // 成功
			if (bean.getIsOver() == 1) { // 过期后
				holder.orderstate_tv.setText("比赛完成");
				holder.orderstate_tv.setTextColor(Color.parseColor("#4d4d4d"));
			} else { // 过期前
				holder.orderstate_tv.setText("报名成功");
				holder.orderstate_tv.setTextColor(Color.parseColor("#f15d4c"));
			}
		} else if (bean.getStatus() == 2) { // 取消
			holder.orderstate_tv.setText("报名取消");
			holder.orderstate_tv.setTextColor(Color.parseColor("#4d4d4d"));
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Only delegates to BaseAdapter; nothing is recomputed here.
		super.notifyDataSetChanged();
	}
}
