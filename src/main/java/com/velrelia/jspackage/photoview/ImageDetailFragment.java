/*
 * Fragment that shows one full-size picture in the pager, loaded by Universal Image Loader from
 * the URLs stored in its arguments. onCreateView only inflates the layout and finds the views. The
 * load begins in onActivityCreated, and a listener shows or hides the spinner at each stage. If
 * the original fails to load, the thumbnail URL is loaded into the same view.
 */
package com.velrelia.jspackage.photoview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lorvorix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * One page of ImagePagerActivity: shows the original picture, with a spinner while it loads;
 * if it cannot be loaded, the thumbnail is shown instead.
 */
public class ImageDetailFragment extends Fragment {

	private static final String THUMBNAIL_URL = "thumbnailUrl";
	private static final String ORIGINAL_URL = "originalUrl";

	/**
	 * Shared by both loads: a null or empty URI, or a failed load, shows picture_default. Results
	 * are cached in memory and on disk, and RGB_565 uses two bytes per pixel against ARGB_8888's
	 * four.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.picture_default)
			.showImageOnFail(R.drawable.picture_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	private ImageView imageView;
	private ProgressBar progressBar;

	/**
	 * Both URLs go into the arguments Bundle, not into fields, so they are still there when the
	 * system recreates the fragment.
	 */
	public static Fragment newInstance(String thumbnailUrl, String originalUrl) {
		ImageDetailFragment fragment = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString(THUMBNAIL_URL, thumbnailUrl);
		args.putString(ORIGINAL_URL, originalUrl);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
		imageView = (ImageView) view.findViewById(R.id.image);
		progressBar = (ProgressBar) view.findViewById(R.id.loading);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final ImageLoader imageLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, and displayImage needs it initialised. The first
		// fragment to get here sets it up with the default configuration, and later ones keep
		// whatever configuration is already in place.
		if (!imageLoader.isInited()) {
			imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		}
		final String thumbnailUrl = getArguments().getString(THUMBNAIL_URL);
		String originalUrl = getArguments().getString(ORIGINAL_URL);
		// imageView must already be set by onCreateView, which runs before onActivityCreated.
		imageLoader.displayImage(originalUrl, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				progressBar.setVisibility(View.VISIBLE);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				progressBar.setVisibility(View.GONE);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				// The spinner is hidden in every end state (complete, cancelled, failed), so it
				// never stays on screen.
				progressBar.setVisibility(View.GONE);
				// This fallback has no listener, so the spinner stays hidden. If the thumbnail
				// also fails, or its URL is null, showImageOnFail or showImageForEmptyUri shows
				// picture_default.
				imageLoader.displayImage(thumbnailUrl, imageView, options);
			}
		});
	}
}
