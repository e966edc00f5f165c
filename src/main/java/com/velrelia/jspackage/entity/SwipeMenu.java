/*
 * Holds a row's menu items in the order addMenuItem received them, plus the row's view type, which
 * is 0 until setViewType is called.
 */
package com.velrelia.jspackage.entity;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons behind one row of a SwipeMenuListView, filled in by its SwipeMenuCreator. The view
 * type is that of the row's adapter item, so rows of different types can get different menus.
 */
public class SwipeMenu {
	private Context mContext;
	private List<SwipeMenuItem> mItems;
	private int mViewType;

	public SwipeMenu(Context context) {
		mContext = context;
		mItems = new ArrayList<SwipeMenuItem>();
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

	/**
	 * Throws IndexOutOfBoundsException for an index outside 0 to size-1. getMenuItems returns the
	 * same live list, so items added through it count here too.
	 */
	public SwipeMenuItem getMenuItem(int index) {
		return mItems.get(index);
	}

	public int getViewType() {
		return mViewType;
	}

	public void setViewType(int viewType) {
		this.mViewType = viewType;
	}
}
