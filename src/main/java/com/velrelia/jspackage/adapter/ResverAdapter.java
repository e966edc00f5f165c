/*
 * Builds the rows of a list of venue bookings from BattleOrders.Battle entries. Each row shows the
 * venue photo, the team name and badge, the venue name and size, a total price, a message and a
 * formatted date. The venue photo is fetched asynchronously through the shared Universal Image
 * Loader instance. The view's tag holds the requested URL so that a late result is dropped once
 * the row has been recycled. As in the other adapters here, the row count is cached and refreshed
 * only in the constructor and in notifyDataSetChanged.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.BattleOrders;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 订场列表适配器
 */

public class ResverAdapter extends BaseAdapter {

	private Activity owner;
	private View.OnClickListener listener;
	private List<BattleOrders.Battle> vecBean;

	private int size;

    /**
     * The default venue picture is used for an empty URI, for a failure and while loading; the
     * results are cached in memory and on disk, decoded as RGB_565 and faded in over 300 ms.
     */
    protected DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

	public ResverAdapter(Activity owner, View.OnClickListener listener,
			List<BattleOrders.Battle> vec) {
		
		options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.venue_defuly_img)
        .showImageOnFail(R.drawable.venue_defuly_img)
        .showImageOnLoading(R.drawable.venue_defuly_img)
        .resetViewBeforeLoading(true)
        .cacheOnDisc(true)
        .cacheInMemory(true)
        .imageScaleType(ImageScaleType.EXACTLY)
        .bitmapConfig(Bitmap.Config.RGB_565)
        .displayer(new FadeInBitmapDisplayer(300))
        .build();
		this.owner = owner;
		this.listener = listener;
		vecBean = vec;
		if (vecBean != null)
			size = vecBean.size();
		// The shared loader is initialised with the library's default configuration built from
		// this activity every time an adapter is constructed.
		imageLoader.init(ImageLoaderConfiguration.createDefault(owner));
	}

	@Override
	public void notifyDataSetChanged() {
		// Reset so that a null list reports zero rows.
		size = 0;
		if (vecBean != null)
			size = vecBean.size();

		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.resverlist_item,null);
			viewHolder = new ViewHolder();
			viewHolder.img_host = (CircleImageView) convertView.findViewById(R.id.img_host);
			viewHolder.text_host = (TextView) convertView.findViewById(R.id.text_host);
			viewHolder.xuanyan = (TextView) convertView.findViewById(R.id.xuanyan);
			viewHolder.text_money = (TextView) convertView
					.findViewById(R.id.text_money);
			viewHolder.text_status = (TextView) convertView
					.findViewById(R.id.text_status);
			viewHolder.teamName = (TextView) convertView.findViewById(R.id.teamName);
			viewHolder.text_date = (TextView) convertView.findViewById(R.id.text_date);
			viewHolder.text_address = (TextView) convertView.findViewById(R.id.text_address);
			viewHolder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();

		}
		// The position must be below the cached size, which must match the current list.
		BattleOrders.Battle bean = vecBean.get(position);

		if (!TextUtils.isEmpty(bean.venuePicUrl)) {
            // Copied into final locals so the anonymous listener can compare the finished URL
            // against the view's tag.
            final String url = bean.venuePicUrl;
            final ViewHolder holder1 = viewHolder;
            holder1.img_photo.setTag(url);
            // The callback writes to the holder captured here only while the view is still
            // tagged with this url, so a recycled row keeps its own photo.
            imageLoader.loadImage(url, options, new SimpleImageLoadingListener() {

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            super.onLoadingComplete(imageUri, view, loadedImage);
                            if (url.equals(holder1.img_photo.getTag())) {
                                // The bitmap goes in as the background drawable, which is the same
                                // slot the no-URL branch below fills with the default picture.
                                holder1.img_photo.setBackgroundDrawable(new BitmapDrawable(loadedImage));
                            }
                        }
                    });

        } else {

			// Clearing the tag makes any pending load for the row's earlier URL fail the tag
			// check, so it cannot replace the default picture.
			viewHolder.img_photo.setTag(null);
			viewHolder.img_photo.setBackgroundResource(R.drawable.venue_defuly_img);
		}
		if (!TextUtils.isEmpty(bean.BattleTeamName)) {
			viewHolder.text_host.setText(bean.BattleTeamName);
		} else {
			viewHolder.text_host.setText("");
		}
		if (!TextUtils.isEmpty(bean.venuePrice)) {
			// "免费" is shown only when both prices are exactly "0"; a venue price of "0" with an
			// empty referee price falls through and shows "￥0".
			if("0".equals(bean.venuePrice) && "0".equals(bean.refereePrice) ){
				viewHolder.text_money.setText("免费");
			}else {
				// The referee price counts as 0 when empty; otherwise both prices must be numeric
				// text for Float.parseFloat. For example, "80.5" plus "20" gives 100.5, which
				// rounds to 101 and shows "￥101".
				float f = 0;
				if(!TextUtils.isEmpty(bean.refereePrice))
					f = Float.parseFloat(bean.refereePrice);
				float ftmp = Float.parseFloat(bean.venuePrice) + f;
				int price = Math.round(ftmp);
				viewHolder.text_money.setText("￥"+price);
			}
		} else {
			viewHolder.text_money.setText("");
		}

		if (!TextUtils.isEmpty(bean.venueName)) {
			viewHolder.teamName.setText(bean.venueName);
		} else {
			viewHolder.teamName.setText("");
		}
		if (!TextUtils.isEmpty(bean.venueSize)) {
			viewHolder.text_address.setText(bean.venueSize);
		} else {
			viewHolder.text_address.setText("");
		}

		if (!TextUtils.isEmpty(bean.battleDeclaration)) {
			viewHolder.xuanyan.setText(bean.battleDeclaration);
		} else {
			// Fixed text stating that the team left no booking message, used when
			// battleDeclaration is empty.
			viewHolder.xuanyan.setText("该球队没有订场留言");
		}

		// The badge name is resolved to a drawable resource; team_icon_1 is used both when the
		// name is empty and when no resource matches.
		if (!TextUtils.isEmpty(bean.teamBadge)) {

			int imageID = FangyuanConst.getIDforName(owner, bean.teamBadge);
			if (imageID > 0) {
				viewHolder.img_host.setTag(null);

				viewHolder.img_host.setImageResource(imageID);

			} else {
				viewHolder.img_host.setImageResource(R.drawable.team_icon_1);
			}

		} else {
			viewHolder.img_host.setImageResource(R.drawable.team_icon_1);
		}

        // The date line is formatted by FangyuanConst.getDate from the week, day and time fields
        // of the match.
        viewHolder.text_date.setText(FangyuanConst.getDate(bean.matchWeek,bean.matchDay,bean.matchTime));
		return convertView;
	}

	static class ViewHolder {
		ImageView img_photo;
		CircleImageView img_host;
		TextView text_host;
		TextView xuanyan;
		TextView text_money;
		TextView teamName;
		TextView text_address;
		TextView text_status;
		TextView text_date;


	}

}
