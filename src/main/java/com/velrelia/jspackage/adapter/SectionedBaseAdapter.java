/*
 * Turns sections into the flat row positions a ListView asks for. Subclasses describe the
 * sections, and every row-based call first maps its position to a section and to an index inside
 * it, with index -1 meaning that section's header. Both mapping methods scan the sections from the
 * start on every call. The counts a subclass reports must therefore stay the same between getCount
 * and the lookups that follow.
 */
package com.velrelia.jspackage.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * A list adapter over sections: each section is one header row followed by its item rows.
 * Item rows have view type 0 and header rows view type 1; getItem(int) gives the item of an item
 * row and null for a header row.
 */
public abstract class SectionedBaseAdapter extends BaseAdapter {

	/**
	 * View type ids must run from 0 to getViewTypeCount minus 1, which is why they are 0 and 1.
	 */
	private static final int ITEM_VIEW_TYPE = 0;
	private static final int HEADER_VIEW_TYPE = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// Each section adds one header row plus its items; for example, sections of 2 and 3
			// items give 7 rows.
			count += getCountForSection(section) + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		// Header rows have no item, so they return null.
		return index < 0 ? null : getItem(section, index);
	}

	@Override
	public long getItemId(int position) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		// A header has no item id of its own, so it falls back to its row position.
		return index < 0 ? position : getItemId(section, index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		int index = getPositionInSectionForPosition(position);
		if (index < 0) {
			return getSectionHeaderView(section, convertView, parent);
		}
		return getItemView(section, index, convertView, parent);
	}

	@Override
	public int getViewTypeCount() {
		// With two types, the list reuses header views only for headers and item views only for
		// items.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? HEADER_VIEW_TYPE : ITEM_VIEW_TYPE;
	}

	public boolean isSectionHeader(int position) {
		return getPositionInSectionForPosition(position) < 0;
	}

	/**
	 * The section that the list row at position belongs to.
	 */
	public int getSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			// end is the first row after this section. With sections of 2 and 3 items, section 0
			// covers rows 0 to 2 and section 1 covers rows 3 to 6.
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				return section;
			}
			start = end;
		}
		// A position past the last row maps to the last section; with no sections this returns -1.
		return getSectionCount() - 1;
	}

	/**
	 * The index inside its section of the item at list row position, or -1 for a header row.
	 */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		for (int section = 0; section < getSectionCount(); section++) {
			int end = start + getCountForSection(section) + 1;
			if (position < end) {
				// The row at start is the header and gives -1. For example, row 4, with section 1
				// starting at row 3, gives index 0.
				return position - start - 1;
			}
			start = end;
		}
		// Positions past the end also return -1, so isSectionHeader is true for them.
		return -1;
	}
}
