/*
 * Builds one TextView tab per adapter page when setViewPager is called and keeps them in a
 * horizontal LinearLayout inside this scroll view. A page listener stores the current position and
 * offset and then invalidates; onDraw reads those two fields to slide the indicator. Selecting a
 * page scrolls the strip so its tab is centered.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager titled by the adapter's page titles. Tapping a tab
 * shows its page, and a line under the tab follows the current page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint();
	private final int indicatorHeight;
	private final int tabPadding;
	private final int tabHeight;
	private ViewPager pager;
	/**
	 * Written by the page listener and read by onDraw. The offset runs from 0 up to just below 1,
	 * moving toward the next tab.
	 */
	private int currentPosition;
	private float currentOffset;
	private int textSize = 14;
	private int textColor = 0xFF666666;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the weighted tabs stretch to the full width when together they are narrower than
		// it.
		setFillViewport(true);
		// Without this the group skips onDraw and the indicator is never drawn.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		// Sizes are fixed here from 3, 12 and 44 dp, which is 6, 24 and 88 px at density 2.0.
		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = Math.round(3 * density);
		tabPadding = Math.round(12 * density);
		tabHeight = Math.round(44 * density);
		indicatorPaint.setColor(0xFF666666);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The tab text size, in sp.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTabStyles();
	}

	public void setTextColorResource(int resId) {
		this.textColor = getResources().getColor(resId);
		updateTabStyles();
	}

	public void setIndicatorColorResource(int resId) {
		indicatorPaint.setColor(getResources().getColor(resId));
		invalidate();
	}

	/**
	 * Reads the adapter only once, so the adapter must be set before this call, and later adapter
	 * changes do not show. Each call adds one more listener.
	 */
	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentOffset = positionOffset;
				invalidate();
			}

			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
				currentOffset = 0f;
				View tab = tabsContainer.getChildAt(position);
				if (tab != null) {
					// Centers the tab: a tab at left 400 with width 100, in a 300 px strip,
					// scrolls the strip to 300.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
				invalidate();
			}
		});
		currentPosition = pager.getCurrentItem();
		buildTabs();
	}

	private void buildTabs() {
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setMinHeight(tabHeight);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Weight 1 shares spare width evenly. When there are too many tabs, they keep their
			// text width and the strip scrolls.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabStyles();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			tab.setTextColor(textColor);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (next != null && currentOffset > 0f) {
			// Tab 0 at 0–100 and tab 1 at 100–220 with offset 0.5 give an indicator from 50 to
			// 160.
			left += (next.getLeft() - left) * currentOffset;
			right += (next.getRight() - right) * currentOffset;
		}
		// The rectangle is in content coordinates, so it scrolls with the tabs along the bottom
		// edge.
		int bottom = getHeight();
		canvas.drawRect(left, bottom - indicatorHeight, right, bottom, indicatorPaint);
	}
}
