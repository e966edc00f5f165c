/*
 * Shows available orders for selection: venue name, a month-day date with weekday and time range,
 * and a check mark. The checked state lives on each item's isChecked flag, so a caller toggles the
 * flag and calls notifyDataSetChanged to redraw the marks.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.AvailableOrder;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.HashMap;
import java.util.List;

public class OrderSelectListAdapter extends BaseAdapter {
	private List<AvailableOrder.OrderInfo> orderlist;
	private Context context;
	private StringBuffer sbuffer;
	private HashMap<String, HashMap<String, String>> map;

	public List<AvailableOrder.OrderInfo> getOrderlist() {
		return orderlist;
	}

	public void setOrderlist(List<AvailableOrder.OrderInfo> orderlist) {
		this.orderlist = orderlist;
	}

	public OrderSelectListAdapter(List<AvailableOrder.OrderInfo> orderlist, Context context) {
		// The caller's list is kept as is, so changes the caller makes show up after
		// notifyDataSetChanged.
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
		ImageView check_tag;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = ((LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.orderlistselect_item, null);
			holder = new ViewHolder();
			holder.venuename_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueName));
			holder.venuetime_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_venueTime));
			holder.orderstate_tv = ((TextView) convertView
					.findViewById(R.id.orderlist_state));
			holder.check_tag = ((ImageView) convertView
					.findViewById(R.id.check_tag));
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AvailableOrder.OrderInfo bean = orderlist.get(position);
		// 场馆名称
		if (!TextUtils.isEmpty(bean.venueName)) {
			holder.venuename_tv.setText(bean.venueName);
		} else {
			holder.venuename_tv.setText("");
		}
		// A new buffer is made for each bound row.
		sbuffer = new StringBuffer(256);
		// 订单时间
		if (!TextUtils.isEmpty(orderlist.get(position).date)) {
			// date must be dash-separated with at least three parts. For a-b-c the line starts
			// with b月c日, then getWeek of the trimmed full date, then S-E for start and end time.
			// Fewer parts throw ArrayIndexOutOfBoundsException, and an empty date leaves the
			// recycled row's time text in place.
			String[] tmp = orderlist.get(position).date.split("-");
			sbuffer.append(tmp[1] + "月" + tmp[2] + "日");
			sbuffer.append(" "
					+ FangyuanConst.getWeek(orderlist.get(position).date
							.trim()));
			sbuffer.append(" " + orderlist.get(position).startTime);
			sbuffer.append("-");
			sbuffer.append(orderlist.get(position).endTime);
			holder.venuetime_tv.setText(sbuffer.toString());
		}
		// Visibility is set on every bind, so a recycled row never keeps another item's check
		// mark.
		if (bean.isChecked) {
			holder.check_tag.setVisibility(View.VISIBLE);
		} else {
			holder.check_tag.setVisibility(View.GONE);
		}
		return convertView;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
