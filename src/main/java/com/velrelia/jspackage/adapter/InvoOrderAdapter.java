/*
 * Feeds a list of mixed InvoOrderBase rows into one shared row layout, with a check image on every
 * row. getView picks the content by runtime type: OrderBean, CardBean, ActivityBean or SportBean.
 * Each branch fills a date, a title line, a price line and up to four labelled money sections, and
 * hides the sections its type does not use. The row count is cached in size and recomputed only in
 * the constructor and in notifyDataSetChanged. So after the list changes, callers must call
 * notifyDataSetChanged before the view asks for rows. The isClcked flag, set from outside, limits
 * binding to the check image.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.ActivityBean;
import com.velrelia.jspackage.entity.CardBean;
import com.velrelia.jspackage.entity.InvoOrderBase;
import com.velrelia.jspackage.entity.OrderBean;
import com.velrelia.jspackage.entity.SportBean;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;

public class InvoOrderAdapter extends BaseAdapter {
	private Activity owner;
	private List<InvoOrderBase> vecBean;
	/**
	 * Stays 0 when the list is null, which gives an empty view.
	 */
	private int size;
	private View.OnClickListener listener;
	/**
	 * When true, getView updates only the check image and leaves all text and section visibility
	 * as the recycled view last had them.
	 */
	private boolean isClcked;

	public InvoOrderAdapter(Activity owner, List<InvoOrderBase> vec) {
		this.owner = owner;
		vecBean = vec;
		if (vecBean != null)
			size = vecBean.size();
	}

	@Override
	public void notifyDataSetChanged() {
		// Reset first so that a list that has become null gives a count of 0 rather than the old
		// size.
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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.invo_list_item, null);
			holder = new ViewHolder();
			holder.text_money = (TextView) convertView.findViewById(R.id.text_money);
			holder.text_title = (TextView) convertView.findViewById(R.id.text_title);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.venueName = (TextView) convertView.findViewById(R.id.venueName);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			holder.img_check = (ImageView) convertView.findViewById(R.id.img_check);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.layout3);
			holder.layout4 = (LinearLayout) convertView.findViewById(R.id.layout4);
			holder.layout5 = (LinearLayout) convertView.findViewById(R.id.layout5);
			holder.moneytype1 = (TextView) convertView.findViewById(R.id.moneytype1);
			holder.money1 = (TextView) convertView.findViewById(R.id.money1);
			holder.moneytype2 = (TextView) convertView.findViewById(R.id.moneytype2);
			holder.money2 = (TextView) convertView.findViewById(R.id.money2);
			holder.moneytype3 = (TextView) convertView.findViewById(R.id.moneytype3);
			holder.money3 = (TextView) convertView.findViewById(R.id.money3);
			holder.moneytype4 = (TextView) convertView.findViewById(R.id.moneytype4);
			holder.money4 = (TextView) convertView.findViewById(R.id.money4);
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final InvoOrderBase bean = vecBean.get(position);
		if (bean.isCkecked())
			holder.img_check.setImageResource(R.drawable.invoorder_check);
		else {
			holder.img_check.setImageResource(R.drawable.invoorder_nocheck);
		}
		// The text binding runs only while isClcked is false. Every branch below sets visibility
		// explicitly because a row may be recycled from a different bean type.
		if (!isClcked) {

			// The group name row is hidden when the name is empty, and its text is also cleared.
			holder.text_money.setText("￥" + bean.getInvoMoney());
			if (!TextUtils.isEmpty(bean.getGroupName())) {
				holder.text_title.setVisibility(View.VISIBLE);
				holder.text_title.setText(bean.getGroupName());
			} else {
				holder.text_title.setVisibility(View.GONE);
				holder.text_title.setText("");
			}

			// One buffer per bind, filled by at most one branch for the date text.
			StringBuffer sbuffer = new StringBuffer(256);
			if (bean instanceof OrderBean) {
				holder.count.setVisibility(View.GONE);
				// The date is split on dashes and its second and third parts are shown with month
				// and day characters. For example, a-05-07 becomes 05月07日. The result of
				// FangyuanConst.getWeekOfDate1 on the trimmed date is then appended after a space.
				if (!TextUtils.isEmpty(((OrderBean) bean).getRaceDate())) {
					String[] tmp = ((OrderBean) bean).getRaceDate().split("-");
					sbuffer.append(tmp[1] + "月" + tmp[2] + "日");
					sbuffer.append(" " + FangyuanConst.getWeekOfDate1(((OrderBean) bean).getRaceDate().trim()));
					holder.date.setText(sbuffer.toString());
				} else {
					holder.date.setText("");
				}
				if (!TextUtils.isEmpty(((OrderBean) bean).getVenueName())) {
					holder.venueName.setText(((OrderBean) bean).getVenueName());
				} else {
					holder.venueName.setText("");
				}

				// The (int) cast drops any fractional part, so 12.9 shows as 12. The same cast is
				// used on every money value in this adapter.
				holder.price.setText("费用总计：" + (int) ((OrderBean) bean).getAllPrice());
				// The coupon section appears only for a positive coupon amount. Zero or negative
				// hides it.
				if (((OrderBean) bean).getCouponPrice() > 0) {
					holder.layout2.setVisibility(View.VISIBLE);
					holder.moneytype1.setText("代金券:");
					holder.money1.setText("￥" + (int) ((OrderBean) bean).getCouponPrice());
				} else {
					holder.layout2.setVisibility(View.GONE);
					holder.money1.setText("");
				}

				if (((OrderBean) bean).getLqbPrice() > 0) {
					holder.layout3.setVisibility(View.VISIBLE);
					holder.moneytype2.setText("乐奇宝:");
					holder.money2.setText("￥" + (int) ((OrderBean) bean).getLqbPrice());
				} else {
					holder.layout3.setVisibility(View.GONE);
					holder.money2.setText("");
				}

				// The channel section shows only for a non-empty channel that is neither of the
				// two labels already given their own sections above. This keeps those amounts from
				// being listed twice.
				if (!TextUtils.isEmpty(((OrderBean) bean).getPayChannel()) && !((OrderBean) bean).getPayChannel().equals("乐奇宝")
						&& !((OrderBean) bean).getPayChannel().equals("代金券")) {

					holder.moneytype3.setText(((OrderBean) bean).getPayChannel() + "：");
					holder.money3.setText("￥" + (int) ((OrderBean) bean).getChannelPrice());
					holder.layout4.setVisibility(View.VISIBLE);
					// The lpk section sits inside the channel branch, so it can appear only when
					// the channel section does.
					if (((OrderBean) bean).getLpk() > 0) {
						holder.layout5.setVisibility(View.VISIBLE);
						holder.money4.setText("￥" + (int) ((OrderBean) bean).getLpk());
					} else {
						holder.layout5.setVisibility(View.GONE);
						holder.money4.setText("");
					}
				} else {
					holder.moneytype3.setText("");
					holder.money3.setText("");
					holder.layout4.setVisibility(View.GONE);
					holder.layout5.setVisibility(View.GONE);
					holder.money4.setText("");
				}

			} else if (bean instanceof CardBean) {
				// Cards reuse the first money section (layout2, moneytype1, money1) to show the
				// total sell price. Sections 3 to 5 and the count are hidden.
				holder.layout2.setVisibility(View.VISIBLE);
				holder.layout3.setVisibility(View.GONE);
				holder.layout4.setVisibility(View.GONE);
				holder.count.setVisibility(View.GONE);
				holder.layout5.setVisibility(View.GONE);
				if (!TextUtils.isEmpty(((CardBean) bean).getDate())) {
					String[] tmp = ((CardBean) bean).getDate().split("-");
					sbuffer.append(tmp[1] + "月" + tmp[2] + "日");
					sbuffer.append(" " + FangyuanConst.getWeekOfDate1(((CardBean) bean).getDate().trim()));
					holder.date.setText(sbuffer.toString());
				} else {
					holder.date.setText("");
				}
				if (!TextUtils.isEmpty(((CardBean) bean).getVenueName())) {
					holder.venueName.setText(((CardBean) bean).getVenueName().trim());
				} else {
					holder.venueName.setText("");
				}

				// With a card name the line reads name (face value); without one, only the
				// bracketed face value is shown.
				if (!TextUtils.isEmpty(((CardBean) bean).getCardName())) {
					holder.price.setText(((CardBean) bean).getCardName() + " (" + "面值￥" + (int) ((CardBean) bean).getValue() + ")");
				} else {
					holder.price.setText("(面值￥" + (int) ((CardBean) bean).getValue() + ")");
				}

				holder.moneytype1.setText("费用总计：");
				holder.money1.setText("￥" + (int) ((CardBean) bean).getSellPrice());

			} else if (bean instanceof ActivityBean) {
				holder.count.setVisibility(View.VISIBLE);
				holder.layout2.setVisibility(View.VISIBLE);
				holder.layout3.setVisibility(View.GONE);
				holder.layout4.setVisibility(View.GONE);
				holder.layout5.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(((ActivityBean) bean).getStartDate())) {
					String[] tmp = ((ActivityBean) bean).getStartDate().split("-");
					sbuffer.append(tmp[1] + "月" + tmp[2] + "日");
					sbuffer.append(" " + FangyuanConst.getWeekOfDate1(((ActivityBean) bean).getStartDate().trim()));
					holder.date.setText(sbuffer.toString());
				} else {
					holder.date.setText("");
				}
				if (!TextUtils.isEmpty(((ActivityBean) bean).getActivityName())) {
					holder.venueName.setText(((ActivityBean) bean).getActivityName());
				} else {
					holder.venueName.setText("");
				}
				// The per-person price is shown as returned, but the total below is price times
				// count cast to int. For example, price 30 and count 4 gives a total of 120.
				holder.price.setText("价格：￥" + ((ActivityBean) bean).getPrice() + "/人");
				holder.count.setText("人数：" + ((ActivityBean) bean).getCount());
				holder.moneytype1.setText("费用总计：");
				holder.money1.setText("￥" + (int) (((ActivityBean) bean).getPrice() * ((ActivityBean) bean).getCount()));

			} else if (bean instanceof SportBean) {
				holder.count.setVisibility(View.VISIBLE);
				holder.layout2.setVisibility(View.VISIBLE);
				holder.layout3.setVisibility(View.GONE);
				holder.layout4.setVisibility(View.GONE);
				holder.layout5.setVisibility(View.GONE);

				if (!TextUtils.isEmpty(((SportBean) bean).getStartDate())) {
					String[] tmp = ((SportBean) bean).getStartDate().split("-");
					sbuffer.append(tmp[1] + "月" + tmp[2] + "日");
					sbuffer.append(" " + FangyuanConst.getWeekOfDate1(((SportBean) bean).getStartDate().trim()));
					holder.date.setText(sbuffer.toString());
				} else {
					holder.date.setText("");
				}
				if (!TextUtils.isEmpty(((SportBean) bean).getActivityName())) {
					holder.venueName.setText(((SportBean) bean).getActivityName().trim());
				} else {
					holder.venueName.setText("");
				}
				holder.price.setText("价格：￥" + ((SportBean) bean).getPrice() + "/人");
				holder.count.setText("人数：" + ((SportBean) bean).getCount());
				holder.moneytype1.setText("费用总计：");
				holder.money1.setText("￥" + (int) (((SportBean) bean).getPrice() * ((SportBean) bean).getCount()));

			}
		}
		return convertView;
	}

	/**
	 * Cached child views of one row. moneytype4 is looked up but not set by getView.
	 */
	static class ViewHolder {
		TextView text_money, text_title, date, price, venueName, count, moneytype1, money1, moneytype2, money2, moneytype3, money3, moneytype4,
				money4;
		ImageView img_check;
		LinearLayout layout2, layout3, layout4, layout5;

	}

	public boolean isClcked() {
		return isClcked;
	}

	public void setClcked(boolean isClcked) {
		this.isClcked = isClcked;
	}

}
