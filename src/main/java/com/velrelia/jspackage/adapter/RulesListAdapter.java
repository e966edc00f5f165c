/*
 * Lists competition rules as plain text rows. Each row's only TextView is stored directly as the
 * view's tag, and every bind sets it to the rule's content.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Rules;

import java.util.List;

/**
 * 赛事规程：每行显示一份规程的正文。
 */
public class RulesListAdapter extends BaseAdapter {

	private Activity owner;
	private List<Rules.RulesItem> vecBean;

	public RulesListAdapter(Activity owner, List<Rules.RulesItem> vec) {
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
		// Because each row has only one view, the TextView itself serves as the cached holder.
		TextView content_text;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.rules_list_item, parent, false);
			content_text = (TextView) convertView.findViewById(R.id.content_text);
			convertView.setTag(content_text);
		} else {
			content_text = (TextView) convertView.getTag();
		}
		// GameRulesFragment adds the response's ruleList as it comes, which is null when the
		// competition has no rules yet.
		Rules.RulesItem bean = vecBean.get(position);
		// A null entry shows an empty row instead of calling getContent on null.
		content_text.setText(bean == null ? "" : bean.getContent());
		return convertView;
	}
}
