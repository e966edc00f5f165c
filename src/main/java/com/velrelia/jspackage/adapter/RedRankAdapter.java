/*
 * Builds the rows of a ranked list of red and yellow card counts from a list of
 * RedRank.ShooterItem entries. The row count is cached in size, and it is read again from the list
 * only in the constructor and in notifyDataSetChanged. getView fills a recycled or newly inflated
 * row through a ViewHolder kept in the view's tag. Text sizes are derived from one pixel size
 * given at construction. The first three rows get a red rank number and a card picture after each
 * count.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.RedRank;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

/**
 * 红黄榜适配器
 */
public class RedRankAdapter extends BaseAdapter {

	private Activity owner;

	private List<RedRank.ShooterItem> vecBean;
	/**
	 * Cached row count returned by getCount; it stays 0 when the list passed in is null.
	 */
	private int size;
	private int textSize;

	public RedRankAdapter(Activity owner, View.OnClickListener listener,
			List<RedRank.ShooterItem> vec, Handler handler, int textSize) {

		this.textSize = textSize;
		this.owner = owner;
		vecBean = vec;
		if (vecBean != null) {
			size = vecBean.size();
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// Reset first so that a null list gives an empty list view instead of the old count.
		size = 0;
		if (vecBean != null) {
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
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(
					R.layout.redyellow_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.count = (TextView) convertView.findViewById(R.id.count);
			viewHolder.teamName = (TextView) convertView
					.findViewById(R.id.teamName);
			viewHolder.redCount = (TextView) convertView
					.findViewById(R.id.redCount);
			viewHolder.yellowCount = (TextView) convertView
					.findViewById(R.id.yellowCount);
			viewHolder.player = (TextView) convertView
					.findViewById(R.id.player);
			viewHolder.teamIcon = (CircleImageView) convertView
					.findViewById(R.id.teamIcon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The position is trusted to be below size, so the cached count must match the list that
		// is held now.
		RedRank.ShooterItem bean = vecBean.get(position);

		String url = bean.teamIcon;
		// The team icon is set only when a drawable resource matches the name; otherwise the image
		// view keeps whatever it already shows.
		int imageID = FangyuanConst.getIDforName(owner, url);
		if (imageID > 0) {
			viewHolder.teamIcon.setTag(null);

			viewHolder.teamIcon.setImageResource(imageID);

		}

		// Sizes are raw pixels offset from textSize; with textSize 30 the rank is 32, both counts
		// are 29, and the team and player names are 30.
		viewHolder.count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 2);
		viewHolder.redCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textSize - 1);
		viewHolder.yellowCount.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				textSize - 1);
		viewHolder.teamName
				.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		viewHolder.player.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

		// Positions 0 to 2, shown as ranks 1 to 3, are red, and every later rank is gray.
		if (position < 3) {
			viewHolder.count.setTextColor(android.graphics.Color.RED);
		} else {
			viewHolder.count.setTextColor(android.graphics.Color.GRAY);
		}
		viewHolder.count.setText(position + 1 + "");
		if (!TextUtils.isEmpty(bean.teamName)) {
			viewHolder.teamName.setText(bean.teamName);
		} else {
			viewHolder.teamName.setText("");
		}

		viewHolder.redCount.setText(bean.red + "");
		// setText just above has replaced any earlier span, so a recycled row below the top three
		// shows no leftover card picture.
		if (position < 3)
			showPic(viewHolder.redCount, R.drawable.red);

		viewHolder.yellowCount.setText(bean.yellow + "");
		if (position < 3)
			showPic(viewHolder.yellowCount, R.drawable.yellow);

		if (!TextUtils.isEmpty(bean.playerName)) {
			viewHolder.player.setText(bean.playerName);
		}

		return convertView;
	}

	/**
	 * Only the list is swapped here, not size, so notifyDataSetChanged must follow before getCount
	 * reflects the new list.
	 */
	public void setAdapterData(Vector<RedRank.ShooterItem> vecRecommend) {
		vecBean = vecRecommend;
	}

	/**
	 * Appends a space and a dot to the current text and covers the dot with the drawable, aligned
	 * to the baseline at its intrinsic size; for the text "5" the result is "5 ." with the span on
	 * index 2 to 3.
	 */
	private void showPic(TextView tv, int resourceID) {
		Drawable d = owner.getResources().getDrawable(resourceID);
		d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		SpannableString ss = new SpannableString(tv.getText().toString() + " .");
		ss.setSpan(span, tv.getText().toString().length() + 1, tv.getText()
				.toString().length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		tv.setText(ss);
	}

	static class ViewHolder {
		TextView count;
		TextView teamName;
		TextView redCount;
		TextView yellowCount;
		TextView player;
		CircleImageView teamIcon;
	}
}
