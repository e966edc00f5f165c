/*
 * Keeps a position-to-object map beside the normal ViewPager so that a page's view can be found
 * again. It also maps the TransitionEffect choice to a page transformer: CubeOut gets the rotating
 * transformer and Standard gets none.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * A ViewPager with a page transition effect. The adapter records the object of each position
 * with setObjectForPosition, so the page's view can be found again by position.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, CubeOut
	}

	/**
	 * Entries are only added or replaced, never removed, so an object stays recorded after its
	 * page is destroyed.
	 */
	private final HashMap<Integer, Object> objects = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		setPageTransformer(false, effect == TransitionEffect.CubeOut ? new CubeOutTransformer() : null);
	}

	public void setObjectForPosition(Object object, int position) {
		objects.put(position, object);
	}

	/**
	 * The child view that shows the object recorded for position, or null.
	 */
	public View findViewFromObject(int position) {
		Object object = objects.get(position);
		PagerAdapter adapter = getAdapter();
		if (object == null || adapter == null) {
			return null;
		}
		// Only attached children are searched, so a position whose page is not attached right now
		// gives null.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, object)) {
				return child;
			}
		}
		return null;
	}

	/**
	 * Pages turn like the faces of a cube seen from outside.
	 */
	private static class CubeOutTransformer implements PageTransformer {
		@Override
		public void transformPage(View page, float position) {
			// A page left of center hinges on its right edge and a page right of center on its
			// left edge, so both turn around their shared edge.
			page.setPivotX(position < 0 ? page.getWidth() : 0);
			page.setPivotY(page.getHeight() * 0.5f);
			// At position -0.5 the page is turned -45°; at ±1 or beyond it goes back to 0.
			page.setRotationY(Math.abs(position) < 1 ? 90f * position : 0f);
		}
	}
}
