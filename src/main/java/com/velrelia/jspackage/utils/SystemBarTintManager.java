/*
 * Adds two plain coloured views to the window's decor view: one the height of the status bar at
 * the top and one the height of the navigation bar at the bottom. The screen can then show, hide
 * and colour each one. The heights come from the platform's dimension resources and are read once,
 * in the constructor. Each setter acts on a view held in a final field, so one instance serves one
 * activity's window.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 状态栏着色: with a translucent status bar the window draws under it, so a view of the status
 * bar's height at the top of the window gives it its colour (and one at the bottom the
 * navigation bar's). Both stay hidden until enabled.
 */
public class SystemBarTintManager {
	/**
	 * Semi-transparent black: alpha 0x99 is 153 of 255, about 60% opaque.
	 */
	private static final int DEFAULT_TINT_COLOR = 0x99000000;

	private final View statusBarTintView;
	private final View navBarTintView;

	public SystemBarTintManager(Activity activity) {
		// The decor view is a FrameLayout on the platform, so the FrameLayout params and gravity
		// below place each tint view at the top or the bottom.
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = addTintView(activity, decorView, barHeight(activity, "status_bar_height"), Gravity.TOP);
		navBarTintView = addTintView(activity, decorView, barHeight(activity, "navigation_bar_height"), Gravity.BOTTOM);
	}

	private static View addTintView(Activity activity, ViewGroup decorView, int height, int gravity) {
		View view = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = gravity;
		view.setLayoutParams(params);
		view.setBackgroundColor(DEFAULT_TINT_COLOR);
		view.setVisibility(View.GONE);
		// Added last, so it draws above the content at that edge.
		decorView.addView(view);
		return view;
	}

	private static int barHeight(Activity activity, String name) {
		Resources res = activity.getResources();
		// Looks up the platform's own dimension by name in the "android" package. A missing
		// resource gives id 0 and a height of 0.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setNavigationBarTintEnabled(boolean enabled) {
		navBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		// Changes only the background; the view stays hidden until setStatusBarTintEnabled(true).
		statusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintResource(int res) {
		// Takes a drawable resource, so a gradient or an image can fill the bar.
		statusBarTintView.setBackgroundResource(res);
	}

	/**
	 * Colours both bars.
	 */
	public void setTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
		// The navigation view takes the colour even while hidden and shows it once enabled.
		navBarTintView.setBackgroundColor(color);
	}
}
