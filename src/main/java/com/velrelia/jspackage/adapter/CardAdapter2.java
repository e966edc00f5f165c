/*
 * Binds a list of cards offered for sale to rows showing the amount or discount, name, validity,
 * card number, venue scope and sale price. Both the instructions text and the buy button carry the
 * row's card as their tag and share one listener, so that listener has to tell the two apart by
 * the clicked view. As in the other card list, the row count is cached and updated only in the
 * constructor and notifyDataSetChanged, and rows are recycled through a ViewHolder.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.CardList;

import java.util.List;

public class CardAdapter2 extends BaseAdapter {

	private Activity owner;
	private List<CardList.Card> vecBean;
	private View.OnClickListener listener;
	private int size;
	
	public CardAdapter2(Activity owner,View.OnClickListener Listener,List<CardList.Card> vec ) {
		//Adapter的构建器
		
		this.owner=owner;
		this.listener=Listener;
		vecBean=vec;
		if(vecBean!=null){
			size=vecBean.size();
		}
	}
	
	/**
	 * Recomputes the cached count from the current list before notifying, so the list never asks
	 * for more rows than the count it last computed.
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
	 * Always null; the card travels with each clickable view's tag instead.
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
		if(convertView==null){
			convertView=LayoutInflater.from(owner).inflate(R.layout.card_item2, null);
			holder=new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			holder.money=(TextView) convertView.findViewById(R.id.money);
			holder.money_text=(TextView) convertView.findViewById(R.id.money_text);
			holder.date=(TextView)convertView.findViewById(R.id.date);
			// The view with id code is held as surplus and shows the card number.
			holder.surplus=(TextView)convertView.findViewById(R.id.code);
			holder.saleprice=(TextView)convertView.findViewById(R.id.saleprice);
			holder.buy_bto=(Button)convertView.findViewById(R.id.buy_bto);
			holder.instructions=(TextView)convertView.findViewById(R.id.instructions);
			holder.court=(TextView)convertView.findViewById(R.id.court);
			convertView.setTag(holder);
		}else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		CardList.Card bean=vecBean.get(position);
		// Tags are reset on every bind so that recycled rows report their current card.
		holder.instructions.setTag(bean);
		holder.instructions.setOnClickListener(listener);
		

		// Card types follow CardAdapter: 0 discount (any fraction kept), 2 no amount, anything else a
		// yuan amount truncated with a long cast.
		if(bean.getType() == 0){
			holder.money.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundResource(R.drawable.jin);
			// A whole discount value drops its decimal part, e.g. 7.0 is shown as "7 折".
			holder.money.setText((bean.getValue() == (long)bean.getValue()
					? String.valueOf((long)bean.getValue())
					: String.valueOf(bean.getValue())) + " 折");//折扣
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}else if(bean.getType() == 2){
			holder.money.setVisibility(View.GONE);
			holder.layout.setBackgroundResource(R.drawable.zhe);
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}else {
			holder.money.setVisibility(View.VISIBLE);
			holder.layout.setBackgroundResource(R.drawable.zhe);
			// A cash value is truncated by the long cast, e.g. 9.9 is shown as "￥ 9".
			holder.money.setText("￥ " + (long)bean.getValue());
			if(!TextUtils.isEmpty(bean.getCardName())){
				holder.money_text.setText(bean.getCardName());//卡名称
			}
		}
		// The sale price is concatenated as returned by getSellPrice, with no rounding or
		// formatting.
		holder.saleprice.setText("售价:" + bean.getSellPrice()+"元");//售价
		// The buy button shares the listener with the instructions text, and both carry the same
		// card.
		holder.buy_bto.setTag(bean);//购买按钮
		holder.buy_bto.setOnClickListener(listener);
		if(!TextUtils.isEmpty(bean.getDate())){
			holder.date.setText(bean.getDate());//有效期
		}else {
			holder.date.setText("");
		}
		// A missing card number clears the field so that a recycled row does not keep the previous
		// row's number.
		if(!TextUtils.isEmpty(bean.getCardNo())){
			holder.surplus.setText(bean.getCardNo());//卡号
		}else {
			holder.surplus.setText("");
		}
		if(!TextUtils.isEmpty(bean.getVenueName())){
			holder.court.setText(bean.getVenueName());//使用范围
		}else {
			holder.court.setText("");
		}
		return convertView;
	}
	static class ViewHolder {
		LinearLayout layout;
		TextView money;
		TextView money_text;
		TextView instructions;
		TextView date;//有效期
		Button buy_bto;
		TextView surplus;
		TextView saleprice;
		TextView court;//使用范围
	}

}
