/*
 * Lists a venue's time slots, each row showing start and end time, half or full court, price and
 * sale state. A row whose isSale parses to 0 gets a reserve button. Its MysaleListener stores that
 * slot in mylistItem and then calls the VenueDetailListener. That callback takes no arguments, so
 * the chosen slot reaches it only through getMylistItem. Either setter swaps the list, and the
 * view redraws only after notifyDataSetChanged.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.VenueDetail;

import java.util.List;

public class VenueDetailAdapter extends BaseAdapter {
	private Context context;
	private List<VenueDetail.VenueCondition> venueConditionlist;
	private VenueDetail.VenueCondition mylistItem;
	/**
	 * This listener must be set before a reservable slot is tapped, since the click handler calls
	 * it without a null check.
	 */
	private VenueDetailListener mVenueDetailListener;
	public List<VenueDetail.VenueCondition> getVenueConditionlist() {
		return venueConditionlist;
	}

	public void setVenueConditionlist(List<VenueDetail.VenueCondition> venueConditionlist) {
		this.venueConditionlist = venueConditionlist;
	}

	public VenueDetailAdapter(List<VenueDetail.VenueCondition> conditionList, Context context) {
		this.venueConditionlist = conditionList ;
	}
	public void setVenueDetailListener(VenueDetailListener callBackProtocal){
		mVenueDetailListener = callBackProtocal ;
	}
	public interface VenueDetailListener{
		public void onVenueDetailClickCallBack();
	}

	public void setDetailList(List<VenueDetail.VenueCondition> venueConditions) {
		this.venueConditionlist = venueConditions;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return venueConditionlist != null ? venueConditionlist.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	public VenueDetail.VenueCondition getMylistItem() {
		return mylistItem;
	}

	public void setMylistItem(VenueDetail.VenueCondition mylistItem) {
		this.mylistItem = mylistItem;
	}

	/**
	 * Last holder bound by getView, shared with MysaleListener, which reads only its sale view's
	 * id; every row inflates the same layout, so that id matches whichever row was tapped.
	 */
	ViewHolder holder = null;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.venuedetail_item, null);

			holder.start_time_tv = (TextView) layout.findViewById(R.id.start_timeview);
			holder.end_time_tv = (TextView) layout.findViewById(R.id.end_timeview);
			holder.isHalf_tv = (TextView) layout.findViewById(R.id.half_view);
			holder.price_tv = (TextView) layout.findViewById(R.id.price_view);
			holder.isSale_tv = (TextView) layout.findViewById(R.id.sale_view);
			convertView = layout;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.start_time_tv.setText(venueConditionlist.get(position).startTime);

		holder.end_time_tv.setText(convertView.getResources().getString(R.string.venue_time_end) + venueConditionlist.get(position).endTime);
		String isHalf = venueConditionlist.get(position).isHalf;
		// An isHalf of "1" means half court and "0" full court; an empty value or any other number
		// leaves the text as it was.
		if (!TextUtils.isEmpty(isHalf)) {
			int half_tmp = Integer.parseInt(isHalf);
			if (half_tmp == 1) {
				holder.isHalf_tv.setText(convertView.getResources().getString(R.string.venue_half));
			} else if (half_tmp == 0) {
				holder.isHalf_tv.setText(convertView.getResources().getString(R.string.venue_all));
			}
		}
			
		String isSale = venueConditionlist.get(position).isSale;
		// Unlike isHalf, isSale is parsed without an empty check, so a null or non-numeric value
		// throws NumberFormatException.
		int sale_tmp = Integer.parseInt(isSale);
		// A value of 0 means the slot is free, with a green, clickable button; any other number
		// marks it sold and clears the listener, so a recycled row keeps no old handler.
		if (sale_tmp == 0) {
			holder.isSale_tv.setText(convertView.getResources().getString(R.string.venue_reservation));
			holder.isSale_tv.setBackgroundColor(convertView.getResources()
					.getColor(R.color.color_main_green));
			holder.isSale_tv.setOnClickListener(new MysaleListener(position));
		} else {
			holder.isSale_tv.setText(convertView.getResources().getString(R.string.venue_sold));
			holder.isSale_tv.setBackgroundColor(convertView.getResources()
					.getColor(R.color.color_text_main_gray_defaultfont));
			holder.isSale_tv.setOnClickListener(null);
		}
		holder.price_tv.setText(venueConditionlist.get(position).venuePrice
				+ convertView.getResources().getString(R.string.venue_price_unit));
		return convertView;
	}

	private class ViewHolder {
		TextView start_time_tv;
		TextView end_time_tv;
		TextView isHalf_tv;
		TextView price_tv;// 场地费用
		TextView isSale_tv;// 是否预定
	}
	class MysaleListener implements View.OnClickListener{
		/**
		 * The position is captured at bind time and the slot is looked up again at click time, so
		 * the click uses the list as it stands then.
		 */
		private int position ;
		public MysaleListener(int pos){
			position = pos;
		}
		@Override
		public void onClick(View v) {
			if (v.getId() == holder.isSale_tv.getId()) {
				VenueDetail.VenueCondition vc = venueConditionlist.get(position);
				VenueDetailAdapter.this.setMylistItem(vc);
				mVenueDetailListener.onVenueDetailClickCallBack();
			}
		}
	}
}
