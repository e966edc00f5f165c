/*
 * Lists the people who joined a recruitment, each row showing avatar, name, count and a phone
 * button; an empty list is shown as one placeholder row instead. Tapping the phone button opens a
 * confirmation dialog built by PhoneClick, which dials the number on confirm. The isCancel flag
 * only affects the placeholder, hiding it while keeping its space.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.velrelia.jspackage.utils.Common;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SendRecruitListAdapter extends BaseAdapter {

	private Context context;
	private List<MyRecruitList.Joiner> joiners;
	/**
	 * Replaced by a new dialog on each phone tap; the dialog's own click handler reads this field
	 * to dismiss it.
	 */
	private CustomDialog customDialog;
	private ImageLoader imageLoader;
	private boolean isCancel=false;

	public boolean isCancel() {
		return isCancel;
	}

	public void setCancel(boolean isCancel) {
		this.isCancel = isCancel;
	}

	public SendRecruitListAdapter(Context context, List<MyRecruitList.Joiner> joiners,
			ImageLoader imageLoader, CustomDialog customDialog) {
		super();
		this.context = context;
		this.joiners = joiners;
		this.imageLoader = imageLoader;
		this.customDialog = customDialog;
	}

	@Override
	public int getCount() {
		// An empty list still reports one row so the placeholder can be drawn; getItem then
		// returns the string "Empty" for it.
		return joiners.size() == 0 ? 1 : joiners.size();
	}

	@Override
	public Object getItem(int location) {
		return joiners.size() == 0 ? "Empty" : joiners.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (joiners.size() == 0) {
			// The placeholder is inflated fresh each time and gets no tag, so it is never reused
			// as a joiner row.
			convertView=LayoutInflater.from(context).inflate(R.layout.recruit_no_emport, parent, false);
			if (isCancel) {
				convertView.setVisibility(View.INVISIBLE);
			}else {
				convertView.setVisibility(View.VISIBLE);
			}
			return convertView;
		} else {
			ViewHoler holer;

			// The instanceof check catches a recycled placeholder, whose tag is not a ViewHoler,
			// and inflates a proper row instead.
			if (convertView == null || !(convertView.getTag() instanceof ViewHoler)) {
				holer = new ViewHoler();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.send_recruit_detalis_list_item, parent, false);
				holer.user_icon = (CircleImageView) convertView
						.findViewById(R.id.user_icon);
				holer.name_text = (TextView) convertView
						.findViewById(R.id.name_text);
				holer.sum_text = (TextView) convertView
						.findViewById(R.id.sum_text);
				holer.phone_img = (ImageView) convertView
						.findViewById(R.id.phone_img);
				convertView.setTag(holer);
			} else {
				holer = (ViewHoler) convertView.getTag();
			}

			MyRecruitList.Joiner joiner = joiners.get(position);
			// The avatar URL is the server base plus the joiner's icon path; nothing is loaded
			// when the path is empty.
			if (!TextUtils.isEmpty(joiner.getIcon()) && holer.user_icon != null) {
				imageLoader.displayImage(PostHttpUrl.LOCALHOST
						+ joiner.getIcon(), holer.user_icon);
			}
			holer.name_text.setText(joiner.getName());
			holer.sum_text.setText("数量" + joiner.getCount());
			// A new listener per bind captures this joiner's number, so a recycled button dials
			// the person in the current row.
			holer.phone_img.setOnClickListener(new PhoneClick(joiner.getPhone()));
			return convertView;

		}
	}
	
	public class PhoneClick implements View.OnClickListener{
		
		private String number;

		public PhoneClick(String number) {
			super();
			this.number = number;
		}

		@Override
		public void onClick(View v) {
			customDialog = new CustomDialog(context, "用户电话", number, "确定",
					"取消", new CustomDialog.ConfirmDialogListener() {
						
						@Override
						public void onDialogClick(View v) {
							switch (v.getId()) {
							case R.id.ok_bto:
								Common.dail(context, number);
								break;

							default:
								break;
							}
							// Runs for either button, so cancel just closes the dialog while
							// confirm dials first.
							customDialog.dismiss();
						}
					});
			customDialog.show();
		}
		
	}

	static class ViewHoler {
		CircleImageView user_icon;
		TextView name_text;
		TextView sum_text;
		ImageView phone_img;
	}

}
