/*
 * Keeps the right compound drawable in step with focus and text. init, every text change and every
 * focus change call updateClearIcon, and onTouchEvent treats a release over that slot as a tap on
 * the icon.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// setCompoundDrawables draws with the bounds as given, so the size is set just below. 20
		// dp is 40 px at density 2.0.
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		int size = Math.round(20 * getResources().getDisplayMetrics().density);
		clearDrawable.setBounds(0, 0, size, size);
		updateClearIcon();
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		Drawable[] drawables = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// The left, top and bottom drawables from the layout are kept; only the right slot is
		// swapped.
		setCompoundDrawables(drawables[0], drawables[1], show ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right drawable. After init it is either clearDrawable or null, so this
		// checks whether the icon is shown.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// With width 300, paddingRight 10 and a 40 px icon, a release at x ≥ 250 clears the
			// field.
			int iconLeft = getWidth() - getPaddingRight() - clearDrawable.getBounds().width();
			if (event.getX() >= iconLeft) {
				// setText fires afterTextChanged, which hides the icon again. Returning true keeps
				// the tap from moving the cursor.
				setText("");
				return true;
			}
		}
		return super.onTouchEvent(event);
	}
}
