/*
 * Shows advert pictures as list rows, each sized to the given width with a height of width divided
 * by 1.78. The row count is cached in size when the adapter is built and refreshed only by
 * notifyDataSetChanged, so a caller that changes the list must call it before the list view reads
 * getCount. Pictures are fetched asynchronously with Universal Image Loader and set as the image
 * view's background once they arrive.
 */
package com.velrelia.jspackage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.AdvertList;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;

@SuppressLint("NewApi")
public class ActAdapter extends BaseAdapter {
	private Activity owner;
	private List<AdvertList.Advert> vecBean;
	boolean isrescharge = false;
	private Handler handler;
	/**
	 * Cached row count; it stays 0 when the list is null.
	 */
	private int size;
	private int listScrollState;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	float width;
	private  View.OnClickListener listener; 
	public ActAdapter(Activity owner, View.OnClickListener listener,
                      List<AdvertList.Advert> vec, Handler handler, ImageLoader imageLoader,
                      DisplayImageOptions options, float width, boolean isrescharge) {
		this.owner = owner;
		this.listener = listener;
		this.handler = handler;
		this.vecBean = vec;
		if (vecBean != null) {
			this.size = vecBean.size();
		}
		this.imageLoader = imageLoader;
		this.options = options;
		this.width = width;
		this.isrescharge = isrescharge;
	}

	/**
	 * Recounts the list before notifying: if the list grows from 3 to 5 items, getCount keeps
	 * returning 3 until this runs.
	 */
	public void notifyDataSetChanged() {
		size = 0;
		if (vecBean != null) {
			size = vecBean.size();
		}
		super.notifyDataSetChanged();

	}

	public int getCount() {
		return size;
	}

	/**
	 * Always null, so callers needing the advert must index their own list.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (null == convertView) {
			// Inflating with a null parent drops the XML root's layout parameters, which is why
			// explicit parameters are set on the row below.
			convertView = LayoutInflater.from(owner).inflate(R.layout.advert_listitem, null);
			holder = new ViewHolder();
			holder.actimageview = (ImageView) convertView.findViewById(R.id.actimg);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// A width of 720 gives 720 / 1.78 = 404.49, truncated to 404 pixels high; the row and the
		// image get the same size.
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
				(int) width, (int) (width / 1.78));
		convertView.setLayoutParams(lp);

		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				(int) width, (int) (width / 1.78));
		holder.actimageview.setLayoutParams(lp1);

		AdvertList.Advert bean = vecBean.get(position);
		final String url = bean.getPicUrl();

		// The callback checks the URL tagged on the row, so a recycled row only shows the bitmap
		// of the item it currently displays.
		final ViewHolder holderRef = holder;
		holder.actimageview.setTag(url);
		// loadImage does not bind the view, so the bitmap is applied by hand in the callback.
		imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
				@SuppressWarnings("deprecation")
				BitmapDrawable bd = new BitmapDrawable(loadedImage);
				// The null-aware comparison lets an advert with a null picture URL still match its
				// own row.
				if (url == null ? holderRef.actimageview.getTag() == null
						: url.equals(holderRef.actimageview.getTag())) {
					// Set as the background rather than the image source, so the bitmap is
					// stretched to fill the sized view.
					holderRef.actimageview.setBackgroundDrawable(bd);
				}
			}
		});


		return convertView;
	}

	static class ViewHolder {
		ImageView actimageview;
	}
}
