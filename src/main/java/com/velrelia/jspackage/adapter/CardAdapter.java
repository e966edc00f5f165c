/*
 * Binds a list of cards to rows showing the amount or discount, card name, validity, venue scope,
 * card number and whether the card is selected. Each row's instructions text carries its card as
 * the view tag and uses the listener passed in, so one listener can tell which card was tapped.
 * The row count is cached and refreshed only by the constructor and notifyDataSetChanged. Rows are
 * recycled through a ViewHolder kept in the view tag.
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
import com.velrelia.jspackage.entity.CardList;

import java.util.List;

public class CardAdapter extends BaseAdapter {

	private Activity owner;
	private List<CardList.Card> vecBean;
	private View.OnClickListener listener;
	private int size;
	
	/**
	 * The count is read once here; a null list leaves it at 0.
	 */
	public CardAdapter(Activity owner,View.OnClickListener Listener,List<CardList.Card> vec ) {
		//Adapter的构建器
		
		this.owner=owner;
		this.listener=Listener;
		vecBean=vec;
		if(vecBean!=null){
			size=vecBean.size();
		}
	}
	
	/**
	 * Refreshes the cached count before the base class notifies observers, so changes to the list
	 * become visible only after this call.
	 */
	@Override
	public void notifyDataSetChanged() {
		//重新计算总数并刷新页面
		size=0;
		if(vecBean!=null)
			size=vecBean.size();
		super.notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		//总数
		return size;	
	}
	
	/**
	 * Always null; callers get the card from the tapped view's tag instead.
	 */
	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//ListView获取数据显示的函数
		ViewHolder holder;
		// Inflates and looks up the views only for a new row; recycled rows reuse the holder kept
		// in their tag.
		if(convertView==null){
			convertView=LayoutInflater.from(owner).inflate(R.layout.card_item, null);
			holder=new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.money_text=(TextView) convertView.findViewById(R.id.money_text);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			holder.court=(TextView)convertView.findViewById(R.id.court);
			holder.instructions=(TextView)convertView.findViewById(R.id.instructions);
			holder.select_iv=(ImageView)convertView.findViewById(R.id.select_iv);
			holder.code=(TextView)convertView.findViewById(R.id.code);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		CardList.Card bean=vecBean.get(position);
		// Setting the tag on every bind keeps a recycled row pointing at its current card, not the
		// one it showed before.
		holder.instructions.setTag(bean);
		holder.instructions.setOnClickListener(listener);
		

		// Type 0 is a discount card: value keeps any fractional part and is shown with the
		// discount suffix, e.g. 8.5 becomes "8.5 折". Type 2 hides the amount. Every other type shows
		// a yuan amount.
		if(bean.getType() == 0){
			holder.money.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundResource(R.drawable.jin);
			// The second layout is shown only for type 0 and hidden for every other type.
			holder.layout2.setVisibility(View.VISIBLE);
			// A whole value drops the decimal part through the long comparison, so 8.0 is shown as
			// "8 折".
			holder.money.setText((bean.getValue() == (long)bean.getValue()
					? String.valueOf((long)bean.getValue())
					: String.valueOf(bean.getValue())) + " 折");//折扣
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}else if(bean.getType() == 2){
			holder.money.setVisibility(View.GONE);
			holder.layout.setBackgroundResource(R.drawable.zhe);
			holder.layout2.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}else {
			holder.money.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundResource(R.drawable.zhe);
			holder.layout2.setVisibility(View.GONE);
			// The long cast truncates rather than rounds, so a value of 9.9 is shown as "￥ 9".
			holder.money.setText("￥ " + (long)bean.getValue());
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}
		if(!TextUtils.isEmpty(bean.getDate())){
			holder.date.setText(bean.getDate());//券有效期
		}else {
			holder.date.setText("");
		}
		if(!TextUtils.isEmpty(bean.getVenueName())){
			holder.court.setText(bean.getVenueName());//券地点使用范围
		}else {
			holder.court.setText("");
		}
		// The selection mark follows the card's own flag, so the list reflects a toggle once it is
		// redrawn.
		if(bean.isSelect()){
			holder.select_iv.setVisibility(View.VISIBLE);
		}else {
			holder.select_iv.setVisibility(View.GONE);
		}
		if(!TextUtils.isEmpty(bean.getCardNo())){
			holder.code.setText(bean.getCardNo());
		}else {
			holder.code.setText("");
		}
		
		return convertView;
	}
	static class ViewHolder {
		LinearLayout layout;
		LinearLayout layout2;
		TextView money;
		TextView money_text;
		TextView instructions;
		TextView date;
		TextView court;
		ImageView select_iv;
		TextView code;
	}
}
