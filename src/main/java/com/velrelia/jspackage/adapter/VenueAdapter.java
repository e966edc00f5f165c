/*
 * Feeds a sectioned venue list in which titles gives the sections in order and mMap maps each
 * title to that section's rows. A row is either a VenueList.Venue or a GuessInfo.GuessVenue. A
 * Venue shows its address, up to two text tags and up to four tag images. A GuessVenue shows a
 * booking line built from its date, start time, category and court type. Every image goes through
 * the shared Universal Image Loader with one set of options, and a section header shows its title
 * only when that section has rows.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.GuessInfo;
import com.velrelia.jspackage.entity.VenueList;
import com.velrelia.jspackage.utils.BasicTypeConvertUtils;
import com.velrelia.jspackage.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;
import java.util.Map;

public class VenueAdapter extends SectionedBaseAdapter {
	/**
	 * Section titles in display order; each non-null title must be a key of mMap, since size() is
	 * called on the looked-up list.
	 */
	private List<String> titles;
	private Map<String, List<Object>> mMap;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * One placeholder serves for loading, empty and failed URLs. resetViewBeforeLoading clears a
	 * recycled view's old picture before the new one arrives. RGB_565 uses two bytes per pixel
	 * instead of four, at the cost of alpha.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder().
			showImageForEmptyUri(R.drawable.venue_defuly_img).showImageOnFail(R.drawable.venue_defuly_img).
			showImageOnLoading(R.drawable.venue_defuly_img).resetViewBeforeLoading(true).
			cacheOnDisc(true).cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();

	public VenueAdapter(Context context, List<String> titles, Map<String, List<Object>> map) {
		this.titles = titles;
		this.mMap = map;
		// Initialises the global image loader singleton with default settings from the given
		// context.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	@Override
	public Object getItem(int section, int position) {
		// Maps the section index to its title, then takes the row at that position in the title's
		// list.
		return mMap.get(titles.get(section)).get(position);
	}

	@Override
	public long getItemId(int section, int position) {
		return 0;
	}

	@Override
	public int getSectionCount() {
		return titles.size();
	}

	@Override
	public int getCountForSection(int section) {
		// A null title counts as an empty section instead of being looked up in the map.
		if (titles.get(section) == null)
			return 0;
		else
	         return mMap.get(titles.get(section)).size();
	}

	@Override
	public View getItemView(int section, int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflator.inflate(R.layout.venuelist_item, null);

			holder.venue_name = (TextView) convertView.findViewById(R.id.venue_name);
			holder.venue_adress = (TextView) convertView.findViewById(R.id.venue_adress);
			holder.venue_icon = (ImageView) convertView.findViewById(R.id.venue_icon);
			holder.liu_img = (ImageView) convertView.findViewById(R.id.liu_img);
			holder.text_condition1 = (TextView) convertView.findViewById(R.id.text_condition1);
			holder.text_condition2 = (TextView) convertView.findViewById(R.id.text_condition2);
			holder.condition_img1 = (ImageView) convertView.findViewById(R.id.condition_img1);
			holder.condition_img2 = (ImageView) convertView.findViewById(R.id.condition_img2);
			holder.condition_img3 = (ImageView) convertView.findViewById(R.id.condition_img3);
			holder.condition_img4 = (ImageView) convertView.findViewById(R.id.condition_img4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A recycled row may last have shown either row type, so each branch below sets every
		// child's visibility itself.
		Object object = mMap.get(titles.get(section)).get(position);
		if (object instanceof VenueList.Venue) {
			holder.liu_img.setVisibility(View.GONE);
			VenueList.Venue venueDetatil = (VenueList.Venue)object;
			holder.venue_name.setText(venueDetatil.venueName);
			holder.venue_adress.setText(venueDetatil.getVenueAddr());
			imageLoader.displayImage(venueDetatil.getPic(), holder.venue_icon, options);

			String condition_text1 = "";
			String condition_text2 = "";

			String condition_img1 = "";
			String condition_img2 = "";
			String condition_img3 = "";
			String condition_img4 = "";

			int i = 0;
			// Only the first two venue tags are kept; later entries are read but ignored, and an
			// empty list leaves both text slots empty.
			for (i = 0;i < venueDetatil.getVenueTag().size(); i ++) {
				String temp = venueDetatil.getVenueTag().get(i);

				if (i == 0) {
					condition_text1 = temp;
				} else if (i == 1) {
					condition_text2 = temp;
				}
			}

			// Likewise only the first four picture tags fill slots; three tags, for example, fill
			// slots 1 to 3 and leave slot 4 empty.
			for (i = 0; i < venueDetatil.getPicTagList().size(); i ++) {
				String temp = venueDetatil.getPicTagList().get(i);

				if (i == 0) {
					condition_img1 = temp;
				} else if (i == 1) {
					condition_img2 = temp;
				} else if (i == 2) {
					condition_img3 = temp;
				} else if (i == 3) {
					condition_img4 = temp;
				}
			}

			// An empty slot hides its view, so no stale text or image from a recycled row stays on
			// screen.
			if (TextUtils.isEmpty(condition_text1)) {
				holder.text_condition1.setVisibility(View.GONE);
			} else {
				holder.text_condition1.setVisibility(View.VISIBLE);
				holder.text_condition1.setText(condition_text1);
			}

			if (TextUtils.isEmpty(condition_text2)) {
				holder.text_condition2.setVisibility(View.GONE);
			} else {
				holder.text_condition2.setVisibility(View.VISIBLE);
				holder.text_condition2.setText(condition_text2);
			}

			if (TextUtils.isEmpty(condition_img1)) {
				holder.condition_img1.setVisibility(View.GONE);
			} else {
				holder.condition_img1.setVisibility(View.VISIBLE);
				imageLoader.displayImage(condition_img1, holder.condition_img1, options);
			}

			if (TextUtils.isEmpty(condition_img2)) {
				holder.condition_img2.setVisibility(View.GONE);
			} else {
				holder.condition_img2.setVisibility(View.VISIBLE);
				imageLoader.displayImage(condition_img2, holder.condition_img2, options);
			}

			if (TextUtils.isEmpty(condition_img3)) {
				holder.condition_img3.setVisibility(View.GONE);
			} else {
				holder.condition_img3.setVisibility(View.VISIBLE);
				imageLoader.displayImage(condition_img3, holder.condition_img3, options);
			}

			if (TextUtils.isEmpty(condition_img4)) {
				holder.condition_img4.setVisibility(View.GONE);
			} else {
				holder.condition_img4.setVisibility(View.VISIBLE);
				imageLoader.displayImage(condition_img4, holder.condition_img4, options);
			}
		} else if (object instanceof GuessInfo.GuessVenue) {
			GuessInfo.GuessVenue guessVenue = (GuessInfo.GuessVenue)object;

			// The stay marker shows only when isStay equals the string "1"; equals is called on
			// the value itself, so isStay must not be null.
			if (guessVenue.getIsStay().equals("1")) {
				holder.liu_img.setVisibility(View.VISIBLE);
			} else
				holder.liu_img.setVisibility(View.GONE);

			holder.venue_name.setText(guessVenue.getVenueName());
			// The second line is a plain concatenation of the recruit-time text, start time,
			// category string and court label, with no separators added here.
			holder.venue_adress.setText(DateUtils.getRecruitTime(guessVenue.getDate()) + guessVenue
					.getStartTime() + BasicTypeConvertUtils.getCateoryString(guessVenue.getCategory()) + ((guessVenue.getIsHalf() == 1) ? "半场（约对手）" : "全场") );
			imageLoader.displayImage(guessVenue.getVenuePic(), holder.venue_icon, options);

			// Guessed venues carry no tags, so all tag views are hidden.
			holder.text_condition1.setVisibility(View.GONE);
			holder.text_condition2.setVisibility(View.GONE);
			holder.condition_img1.setVisibility(View.GONE);
			holder.condition_img2.setVisibility(View.GONE);
			holder.condition_img3.setVisibility(View.GONE);
			holder.condition_img4.setVisibility(View.GONE);
		}
		return convertView;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Header views are recycled too, and the TextView is looked up on every bind because no
		// holder is kept.
		LinearLayout layout = null;
		if (convertView == null) {
			LayoutInflater inflator = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = (LinearLayout) inflator.inflate(R.layout.header_item, null);
		} else {
			layout = (LinearLayout) convertView;
		}
		TextView textView = (TextView) layout.findViewById(R.id.textItem);
		textView.setClickable(false);

		// The title is hidden when there are no titles, when the title is null or when its section
		// list is empty, so an empty section shows no header.
		if (titles.size() == 0 || titles.get(section) == null) {
			textView.setVisibility(View.GONE);
		} else if (mMap.get(titles.get(section)).size() > 0){
			textView.setVisibility(View.VISIBLE);
			textView.setText(titles.get(section));
		} else {
			textView.setVisibility(View.GONE);
		}
		return layout;
	}

	private class ViewHolder {
		TextView venue_name;
		TextView venue_adress;
		ImageView venue_icon;
		ImageView liu_img;
		TextView text_condition1;
		TextView text_condition2;
		ImageView condition_img1;
		ImageView condition_img2;
		ImageView condition_img3;
		ImageView condition_img4;
	}
}
