/*
 * Adds nothing to MyGridView. Its constructors only pass through, so it measures all its rows the
 * same way and inflates from XML with either attribute form.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The goods grid inside an expandable list row: like MyGridView, as tall as all its rows.
 */
public class FollowGridView extends MyGridView {

	public FollowGridView(Context context) {
		super(context);
	}

	public FollowGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FollowGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
