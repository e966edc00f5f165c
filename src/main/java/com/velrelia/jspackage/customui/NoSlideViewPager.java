/*
 * Puts both touch paths of ViewPager behind one flag. With paging off, swipes do nothing, but
 * setCurrentItem still changes pages.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, so that only code changes the page.
 */
public class NoSlideViewPager extends ViewPager {

	private boolean pagingEnabled = true;

	public NoSlideViewPager(Context context) {
		super(context);
	}

	public NoSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When paging is off it never intercepts, so child views keep their touches.
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to the parent.
		return pagingEnabled && super.onTouchEvent(event);
	}
}
