/*
 * Lists match entries as cards, each with a banner image, two text fields and a registration-state
 * badge. The item count is cached in size. After setAdapterData replaces the list, the caller must
 * therefore call notifyDataSetChanged, whose override recounts before refreshing. Banner images
 * load asynchronously through the supplied ImageLoader and are applied only to a row that still
 * asks for that URL. The notice, rank and registration areas carry the row's item as their tag and
 * share one click listener, which tells rows apart by that tag.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Game;
import com.velrelia.jspackage.utils.DisplayUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.List;
import java.util.Vector;

public class GameAdapter extends BaseAdapter {
	int margin=0;
	private Activity owner;
	private List<Game.GameItem> vecBean;
	private int size;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private View.OnClickListener listener;
	float width;
	public GameAdapter(Activity owner,View.OnClickListener listener,List<Game.GameItem> vec,
			Handler handler,ImageLoader imageLoader,
			DisplayImageOptions options,float width) {
		super();
		this.owner = owner;
		this.listener=listener;
		vecBean = vec;
		if(vecBean!=null){
			size = vecBean.size();
		}
		this.imageLoader = imageLoader;
		this.options = options;
		margin = DisplayUtil.dip2px(owner, 10);
		// The image width is the given width minus a 10dp margin on each side. With 720px at
		// density 2.0 the margin is 20px and the image is 680px wide.
		this.width=width-margin*2;
	}
	
	@Override   
    public void notifyDataSetChanged() {
         size = 0;
		if(vecBean!=null){
			size = vecBean.size();
		}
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.game_listitem, null);
			
			holder = new ViewHolder();
			holder.gametitle = (TextView) convertView.findViewById(R.id.gametitle);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.gameImg=(ImageView) convertView.findViewById(R.id.gameImg);
			holder.registration_img=(ImageView) convertView.findViewById(R.id.registration_img);
			holder.notice_layout=(LinearLayout) convertView.findViewById(R.id.notice_layout);
			holder.rank_layout=(LinearLayout) convertView.findViewById(R.id.rank_layout);
			holder.registration_layout=(LinearLayout) convertView.findViewById(R.id.registration_layout);
			convertView.setTag(holder);
		}
		else {
            holder = (ViewHolder) convertView.getTag();
        }
		
		// The height is half the width, matching the 2:1 crop asked for in the URL, so 680px wide
		// gives 340px tall.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((int)width, (int)(width/2));
		holder.gameImg.setLayoutParams( lp1 );
		
		final Game.GameItem bean = vecBean.get(position);
		if(!TextUtils.isEmpty(bean.picName)){
			// Trims the picture name and appends a fixed query asking for a 640x320 crop.
			final String url=bean.picName.trim()+"?imageMogr2/auto-orient/strip/thumbnail/640x320^/crop/640x320/gravity/North/quality/96";
			final ViewHolder holder1 = holder;
			holder.imageUrl = url;
			// Loads via the callback into the holder captured here; the result is applied only if
			// the holder still wants this URL, since the row may have been recycled.
			imageLoader.loadImage(url,options,new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri,
						View view,
						Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if(!url.equals(holder1.imageUrl)){
						return;
					}
					if(loadedImage!=null){
						holder1.gameImg.setImageBitmap(loadedImage);
					}else{
						holder1.gameImg.setImageResource(R.drawable.ic_venue_big);
					}
					
				} 
			});
		}else{
			// Clearing the URL makes any load still pending from this row's previous item fail the
			// check in the callback, so that load cannot overwrite the placeholder.
			holder.imageUrl = null;
			holder.gameImg.setImageResource(R.drawable.ic_venue_big);
		}
		
		if(bean.isCanSignUp.equals("1")){//可以报名
			holder.registration_img.setImageResource(R.drawable.match_res4);
		}
		else if(bean.isCanSignUp.equals("0")){//比赛结束
			holder.registration_img.setImageResource(R.drawable.match_res);
		}else if(bean.isCanSignUp.equals("2")){//报名结束
			holder.registration_img.setImageResource(R.drawable.match_res3);
		}
		else{
			holder.registration_img.setImageResource(R.drawable.match_res);
		}
		
		holder.date.setText(bean.activeInstitution);
		holder.gametitle.setText(bean.activeName);
		
		// The shared listener gets the item back from the clicked view's tag.
		holder.gameImg.setTag(bean);
		holder.notice_layout.setTag(bean);
		holder.rank_layout.setTag(bean);
		holder.registration_layout.setTag(bean);
		
		holder.notice_layout.setOnClickListener(listener);
		holder.rank_layout.setOnClickListener(listener);
		holder.registration_layout.setOnClickListener(listener);
		return convertView;
	}
	
	/**
	 * Does not update size. Call notifyDataSetChanged afterwards, or getCount keeps the old
	 * length.
	 */
	public void setAdapterData(Vector<Game.GameItem> vecRecommend) {
		vecBean = vecRecommend;
	}
	
	static class ViewHolder {
		TextView gametitle, date;
		ImageView gameImg ,registration_img;
		LinearLayout notice_layout,rank_layout,registration_layout;
		String imageUrl;
	}
}
