/*
 * Lists payment channels from a list of PayWay entries. Each row shows the channel's hint text and
 * an icon chosen by its channel code.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.PayWay;

import java.util.List;

public class SDKPayListAdapter extends BaseAdapter {
	private Context context;
	private List<PayWay> payWays;

	public SDKPayListAdapter(Context context, List<PayWay> payWays) {
		this.context = context;
		this.payWays = payWays;
	}

	@Override
	public int getCount() {
		// The list given to the constructor must not be null, because its size is read directly on
		// every call.
		return payWays.size();
	}

	@Override
	public Object getItem(int location) {
		return payWays.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer = null;
		if (convertView == null) {
			holer = new ViewHoler();
			// Inflating with the parent but without attaching gives the row the layout parameters
			// of the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.sdk_pay_list_item,parent, false);
			holer.icon_img = (ImageView) convertView.findViewById(R.id.icon_img);
			holer.pay_hint_text = (TextView) convertView.findViewById(R.id.pay_hint_text);
			convertView.setTag(holer);
		} else {
			holer = (ViewHoler) convertView.getTag();
		}
		PayWay payWay = payWays.get(position);
		holer.pay_hint_text.setText(payWay.getPayHint());
		// Codes "1" to "4" each select one icon; any other code leaves the image of a recycled row
		// unchanged, and getChannelCode must not return null.
		if (payWay.getChannelCode().equals("1")) {
			holer.icon_img.setImageResource(R.drawable.ailpay_icon);
		} else if (payWay.getChannelCode().equals("2")){
			holer.icon_img.setImageResource(R.drawable.yinlian_icon);
		}else if (payWay.getChannelCode().equals("3")) {
			holer.icon_img.setImageResource(R.drawable.weixin_icon);
		}else if (payWay.getChannelCode().equals("4")) {
			holer.icon_img.setImageResource(R.drawable.tonglian_icon);
		}
		return convertView;
	}

	static class ViewHoler {
		ImageView icon_img;
		TextView pay_hint_text;
	}
}
