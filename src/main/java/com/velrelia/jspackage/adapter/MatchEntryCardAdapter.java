/*
 * Shows the players on a match entry card. Each row gets a ViewHolder the first time it is
 * inflated. Each bind then loads the player's photo through the image loader and options held as
 * statics on ExampleApplication, and sets the name and phone from the bean's public fields.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.entity.OnesMatchCardBean;

import java.util.List;

/**
 * 参赛证的队员列表：头像、姓名、电话。
 */
public class MatchEntryCardAdapter extends BaseAdapter {

	private Activity owner;
	private List<OnesMatchCardBean.pList> vecBean;

	public MatchEntryCardAdapter(Activity owner, List<OnesMatchCardBean.pList> vec) {
		this.owner = owner;
		this.vecBean = vec;
	}

	@Override
	public int getCount() {
		return vecBean.size();
	}

	@Override
	public Object getItem(int position) {
		return vecBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.match_entry_card_item, parent, false);
			holder = new ViewHolder();
			holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		OnesMatchCardBean.pList bean = vecBean.get(position);
		// Unlike the adapters that take a loader in their constructor, this one reads the static
		// loader and options. Both must therefore be set up before the list is shown.
		ExampleApplication.imageLoader.displayImage(bean.userpic, holder.avatar, ExampleApplication.options);
		// Name and phone are read as fields of pList directly, not through getters.
		holder.tv_name.setText(bean.dentityName);
		holder.tv_phone.setText(bean.phone);
		return convertView;
	}

	static class ViewHolder {
		ImageView avatar;
		TextView tv_name;
		TextView tv_phone;
	}
}
