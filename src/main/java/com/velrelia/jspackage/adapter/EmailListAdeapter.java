/*
 * Binds a list of system mail entries to the rows of a list view, one row per entry. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. For each entry it sets a read or
 * unread tag from the mail's status, shows the creation date as the title, and shows a fixed
 * system-message label as the text. The list is held by reference, so changes to it appear after
 * the owning view refreshes.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.SystemMailList;

import java.util.List;

public class EmailListAdeapter extends BaseAdapter {
	private Context mContext;
	private List<SystemMailList.Mail> mailList;

	public EmailListAdeapter(List<SystemMailList.Mail> mailList,Context context) {
		this.mailList = mailList;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return mailList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered. Its child views are cached in
		// the holder so later binds skip findViewById.
		if (convertView == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.email_item, null);
			holder = new ViewHolder();
			holder.emailtitle_tv = (TextView) convertView.findViewById(R.id.mail_title);
			holder.emailinfo_tv = (TextView) convertView.findViewById(R.id.mail_text);
			holder.tag_text = (TextView) convertView.findViewById(R.id.tag_text);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		Log.i("lqi", mailList.get(position).message+"----------");
		
		// Status 0 shows the unread label in a highlight colour. Every other status value shows
		// the read label in black.
		if(mailList.get(position).status == 0){
			holder.tag_text.setText("未读");
			holder.tag_text.setTextColor(Color.parseColor("#f69102"));
		}else{
			holder.tag_text.setText("已读");
			holder.tag_text.setTextColor(Color.parseColor("#000000"));
		}
		// The title slot carries the mail's creation date, and the info slot always shows the same
		// system-message text whatever the mail holds.
		holder.emailtitle_tv.setText(mailList.get(position).createDate);
		holder.emailinfo_tv.setText("系统消息");
		return convertView;
	}

	private class ViewHolder {
		TextView emailtitle_tv;
		TextView emailinfo_tv;
		TextView tag_text;
	}
}
