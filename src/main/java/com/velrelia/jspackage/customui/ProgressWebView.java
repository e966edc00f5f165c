/*
 * Adds a horizontal ProgressBar as a child of the WebView and routes chrome callbacks through an
 * inner client that drives it. setWebChromeClient wraps whatever is passed in. init installs the
 * wrapper with no inner client, so the bar works before the caller sets one.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A WebView with a thin progress bar along its top edge while a page loads. A WebChromeClient
 * that the caller sets still gets its progress, title and file chooser calls.
 */
public class ProgressWebView extends WebView {

	private ProgressBar progressBar;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		int height = Math.round(3 * getResources().getDisplayMetrics().density);
		// WebView.LayoutParams places the 3 dp bar at x 0, y 0, full width.
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
		setWebChromeClient(null);
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(new ProgressChromeClient(client));
	}

	private class ProgressChromeClient extends WebChromeClient {
		private final WebChromeClient client;

		ProgressChromeClient(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			progressBar.setProgress(newProgress);
			// Hidden from 100 on, and shown again when a new load reports less.
			progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			if (client != null) {
				client.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			if (client != null) {
				client.onReceivedTitle(view, title);
			}
		}

		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
			// Only progress, title and file chooser calls reach the caller's client; its other
			// overrides are not called. Without a client this returns false.
			return client != null && client.onShowFileChooser(view, callback, params);
		}
	}
}
