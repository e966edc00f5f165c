/*
 * Displays orders as rows with the venue name, a date line with weekday and time range, a colored
 * status label and a promotion tag. initStatus walks the whole list once and stores, per orderID,
 * a small map from a hex text color to a status label. getView looks up the row's orderID and
 * applies that color and label. The map is rebuilt in the constructor and in notifyDataSetChanged,
 * so after setOrderlist the caller must call notifyDataSetChanged for the labels to match the new
 * list.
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
import com.velrelia.jspackage.entity.OrderList;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

/***
 * @注释 ：订单列表
 */
public class OrderListAdapter extends BaseAdapter {
	private List<OrderList.OrderInfo> orderlist;
	private Context context;
	private StringBuffer sbuffer;
	/**
	 * Maps an orderID to a map of hex color to label; each inner map holds at most one entry, and
	 * a repeated orderID keeps the last order's entry.
	 */
	private HashMap<String, HashMap<String, String>> map;

	public List<OrderList.OrderInfo> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(List<OrderList.OrderInfo> orderlist) {
		this.orderlist = orderlist;
	}

	public OrderListAdapter(List<OrderList.OrderInfo> orderlist, Context context) {
		this.orderlist = orderlist;
		this.context = context;
		initStatus();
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
		TextView isDwsy;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.orderlist_item, null);
			holder = new ViewHolder();
			holder.venuename_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueName));
			holder.venuetime_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueTime));
			holder.orderstate_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_state));
			holder.isDwsy = ((TextView) convertView.findViewById(R.id.isDwsy));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		OrderList.OrderInfo bean = orderlist.get(position);
		// 场馆名称
		if (!TextUtils.isEmpty(bean.venueName)) {
			holder.venuename_tv.setText(bean.venueName);
		} else {
			holder.venuename_tv.setText("");
		}
		sbuffer = new StringBuffer(256);
		// 订单时间
		if (!TextUtils.isEmpty(orderlist.get(position).raceDate)) {
			sbuffer.append(orderlist.get(position).raceDate);
			sbuffer.append(" "
					+ FangyuanConst.getWeekOfDate1(orderlist.get(position).raceDate
							.trim()));
			sbuffer.append(" " + orderlist.get(position).startTime);
			sbuffer.append("-");
			sbuffer.append(orderlist.get(position).endTime);
			holder.venuetime_tv.setText(sbuffer.toString());
		} else {
			holder.venuetime_tv.setText("");
		}
		// 订单状态
		if (!TextUtils.isEmpty(bean.orderID)) {
			// An orderID missing from the map, or mapped to an empty inner map, leaves the label's
			// text and color as they were on the recycled view.
			HashMap<String, String> value = map.get(bean.orderID);
			if (value != null) {
				Set valuesset = value.entrySet();
				for (Iterator iter = valuesset.iterator(); iter.hasNext();) {
					Entry element = (Entry) iter.next();
					// The key is the color and the value is the label, so this runs at most once
					// per row.
					holder.orderstate_tv.setTextColor(Color
							.parseColor((String) element.getKey()));
					holder.orderstate_tv
							.setText((String) element.getValue());
				}
			}
		} else {
			holder.orderstate_tv.setTextColor(Color.parseColor("#000000"));
			holder.orderstate_tv.setText("");
		}
		if (!TextUtils.isEmpty(bean.isDwsy)) {
			holder.isDwsy.setVisibility(View.VISIBLE);
			// isDwsy must parse as an integer: 5, 1 and 3 pick the three promotion labels, and any
			// other number shows an empty but still visible tag.
			if (Integer.valueOf(bean.isDwsy) == 5) {
				holder.isDwsy.setText("订5送1");
			} else if (Integer.valueOf(bean.isDwsy) == 1) {
				holder.isDwsy.setText("赠送");
			} else if (Integer.valueOf(bean.isDwsy) == 3) {
				holder.isDwsy.setText("有红包");
			} else {
				holder.isDwsy.setText("");
			}

		} else {
			holder.isDwsy.setText("");
			holder.isDwsy.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		initStatus();
	}

	/**
	 * 按订单状态生成每个订单的状态文字，键为文字颜色
	 */
	private void initStatus() {
		// A fresh map is built on each call, so labels of removed orders disappear. orderStatus
		// must be an integer string; isBattle and isHalf are parsed only in the branches that use
		// them.
		map = new HashMap<String, HashMap<String, String>>();
		for (OrderList.OrderInfo item : orderlist) {
			HashMap<String, String> colorMap = new HashMap<String, String>();
			String status = item.orderStatus.trim(); // 订单状态
			String battle = item.isBattle + ""; // 是否应战
			String ishalf = item.isHalf.trim(); // 是否订半场
			String isOpponent = item.isOpponent; // 是否有对手
			// Status 11, 4 and 5 map to orange success or opponent labels, 6 to gray completion,
			// and 8 or 10 to orange failure. A status outside these, or an isBattle other than 0
			// or 1 where it decides, leaves the inner map empty.
			if (Integer.valueOf(status) == 11) {
				colorMap.put("#f99554", "支付成功");
			} else if (Integer.valueOf(status) == 4) { // 订单成功
				if (Integer.valueOf(battle) == 0) { // 否：订场成功显示橙色
					colorMap.put("#f99554", "预订成功");
				} else if (Integer.valueOf(battle) == 1) { // 是：显示应战成功
					colorMap.put("#f99554", "应战成功");
				}

			} else if (Integer.valueOf(status) == 5) {
				if (Integer.valueOf(battle) == 1) { // 应战，显示应战成功
					colorMap.put("#f99554", "应战成功");
				} else if (Integer.valueOf(battle) != 1
						&& Integer.valueOf(ishalf) == 0
						&& !TextUtils.isEmpty(isOpponent)
						&& Integer.valueOf(isOpponent) == 1) {
					colorMap.put("#f99554", "预订成功");
				} else {
					colorMap.put("#f99554", "有对手出现");
				}
			} else if (Integer.valueOf(status) == 6) { // 订单完成,显示灰色
				colorMap.put("#666666", "比赛完成");
			} else if (Integer.valueOf(status) == 8
					|| Integer.valueOf(status) == 10) { // 预定取消，失败,显示橙色
				if (Integer.valueOf(battle) == 0) {
					colorMap.put("#f99554", "预订失败");
				} else if (Integer.valueOf(battle) == 1) {
					colorMap.put("#f99554", "应战失败");
				}

			}
			// Stored even when empty, so every order has a key.
			map.put(item.orderID, colorMap);
		}
	}

}
