/*
 * Tracks an open flag, applies it to every child's visibility in setOpen, and then tells the
 * listener. The panel starts open, so its children show as the layout defines them until the first
 * change.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

/**
 * A panel that opens to show its children and closes to hide them. The listener hears each
 * change between open and closed.
 */
public class Panel extends LinearLayout {

	public interface OnPanelListener {
		void onPanelOpened(Panel panel);

		void onPanelClosed(Panel panel);
	}

	private static final long ANIMATION_MS = 200;

	private boolean open = true;
	private OnPanelListener panelListener;

	public Panel(Context context) {
		super(context);
	}

	public Panel(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnPanelListener(OnPanelListener onPanelListener) {
		this.panelListener = onPanelListener;
	}

	/**
	 * Opens or closes the panel, fading its children in when animate is set. Nothing happens
	 * when the panel already is in that state.
	 */
	public void setOpen(boolean open, boolean animate) {
		// A repeated call is ignored, so the listener hears only real changes.
		if (this.open == open) {
			return;
		}
		this.open = open;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// GONE rather than INVISIBLE, so a closed panel takes no space.
			child.setVisibility(open ? View.VISIBLE : View.GONE);
			// Only opening fades in, over 200 ms; closing hides the children at once.
			if (animate && open) {
				AlphaAnimation fade = new AlphaAnimation(0f, 1f);
				fade.setDuration(ANIMATION_MS);
				child.startAnimation(fade);
			}
		}
		// Called after every child is updated, so the listener sees the new state.
		if (panelListener != null) {
			if (open) {
				panelListener.onPanelOpened(this);
			} else {
				panelListener.onPanelClosed(this);
			}
		}
	}
}
