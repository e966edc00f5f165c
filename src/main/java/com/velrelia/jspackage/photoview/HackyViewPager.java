/*
 * ViewPager subclass that swallows the IllegalArgumentException the base class can throw while
 * intercepting touches. A failed interception then reports false, so the touch goes on to the
 * current page.
 */
package com.velrelia.jspackage.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The image viewer's ViewPager: a touch that the pager cannot follow (a pointer index gone
 * during a multi-finger gesture on a page) is ignored instead of ending the app.
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Returning false means the pager does not take over this event, so the page keeps
		// handling the gesture.
		try {
			return super.onInterceptTouchEvent(event);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}
}
