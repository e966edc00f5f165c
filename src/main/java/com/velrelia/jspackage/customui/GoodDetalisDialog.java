/*
 * Shows an item's image and description text in a dialog with a close image. The five-argument
 * constructor stores the image URL, image loader, display options and text. onCreate inflates the
 * layout, has the loader fill the image view only when the URL is non-empty, sets the text and
 * makes the close image dismiss the dialog.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 商品详情
 */
public class GoodDetalisDialog extends android.app.Dialog{
	Context context;
	private String content,url;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ImageView good_img,img_cancel;
	private TextView detalis_content;

	public GoodDetalisDialog(Context context) {
		super(context);
		this.context=context;
	}

	public GoodDetalisDialog(Context context, int theme) {
		super(context, theme);
		this.context=context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_detalis_dialog);

		good_img= (ImageView) findViewById(R.id.good_img);
		img_cancel= (ImageView) findViewById(R.id.img_cancel);
		detalis_content= (TextView) findViewById(R.id.detalis_content);
		// TextUtils.isEmpty treats null as empty, so with the two shorter constructors, which
		// leave url and imageLoader unset, the loader is not called.
		if(!TextUtils.isEmpty(url)){
			imageLoader.displayImage(url, good_img, options);
		}
		// content is null with the shorter constructors, and TextView shows null as empty text.
		detalis_content.setText(content);
		img_cancel.setOnClickListener(new View. OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public GoodDetalisDialog(Context context, String imageUrl, ImageLoader imageLoader,
		 DisplayImageOptions options,String content) {
		super(context, R.style.dialog);
		this.context=context;
		this.imageLoader=imageLoader;
		this.options=options;
		this.content=content;
		this.url=imageUrl;
	}


}
