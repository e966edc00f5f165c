/*
 * After the rows are drawn, asks the SectionedBaseAdapter for the header of the top row's section,
 * measures and lays it out, and paints it over the top of the list. The header view is kept in a
 * field and passed back as convertView on each draw.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velrelia.jspackage.adapter.SectionedBaseAdapter;

/**
 * A ListView for a SectionedBaseAdapter: the header of the section at the top of the list stays
 * pinned there while its rows scroll under it, and the next section's header pushes it away.
 */
public class PinnedHeaderListView extends ListView {

	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		ListAdapter adapter = getAdapter();
		if (adapter instanceof HeaderViewListAdapter) {
			// addHeaderView wraps the adapter, so the sectioned adapter is taken from inside the
			// wrapper.
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionedBaseAdapter) || getChildCount() == 0) {
			return;
		}
		SectionedBaseAdapter sectioned = (SectionedBaseAdapter) adapter;
		// Adapter position of the top row. While a list header view is at the top this is
		// negative, and nothing is pinned.
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= sectioned.getCount()) {
			return;
		}
		pinnedHeader = sectioned.getSectionHeaderView(sectioned.getSectionForPosition(first), pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int headerHeight = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, headerHeight);

		// The next section's header, once it reaches the pinned one, pushes it up.
		int offset = 0;
		// With header height 40 and the next section header's top at 25, offset is -15, so the
		// pinned header is drawn 15 px higher.
		for (int i = 1; i < getChildCount() && first + i < sectioned.getCount(); i++) {
			if (sectioned.isSectionHeader(first + i)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < headerHeight) {
					offset = top - headerHeight;
				}
				break;
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		pinnedHeader.draw(canvas);
		canvas.restore();
	}
}
