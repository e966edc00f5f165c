/*
 * Shows the recharge amounts as a grid of text cells. setPosition records the chosen index, and
 * getView compares each cell's position with it to pick white text on green or dark text on white.
 * The caller must call notifyDataSetChanged after setPosition for the highlight to move.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;

import java.util.ArrayList;

/**
 * 充值金额grid适配器: one cell per amount; the cell at the chosen position is highlighted.
 */
public class RechargeGridAdapter extends BaseAdapter {

	private ArrayList<String> amounts;
	private Activity owner;
	/**
	 * -1 until an amount is chosen.
	 */
	private int position = -1;

	public RechargeGridAdapter(ArrayList<String> amounts, Activity owner) {
		this.amounts = amounts;
		this.owner = owner;
	}

	/**
	 * There is no range check: any value that matches no cell, such as -1, leaves every cell
	 * unhighlighted.
	 */
	public void setPosition(int position) {
		this.position = position;
	}

	@Override
	public int getCount() {
		return amounts.size();
	}

	@Override
	public Object getItem(int position) {
		return amounts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.recharge_grid_item, parent, false);
			holder = new ViewHolder();
			// The caller copies this text into the amount field, so it holds the bare number.
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The parameter position hides the field, so the test below reads the field through
		// this.position.
		holder.amount.setText(amounts.get(position));
		// Both branches set the colours so a recycled cell never keeps a stale highlight.
		if (position == this.position) {
			// For example, with the chosen position set to 2, only the third cell is green with
			// white text.
			holder.amount.setBackgroundColor(owner.getResources().getColor(R.color.color_main_green));
			holder.amount.setTextColor(owner.getResources().getColor(R.color.white));
		} else {
			holder.amount.setBackgroundColor(owner.getResources().getColor(R.color.white));
			holder.amount.setTextColor(owner.getResources().getColor(R.color.color_text_main_grayblack));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView amount;
	}
}
