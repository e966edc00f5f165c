/*
 * Binds a list of goods entities to rows that show the goods name, its price with unit, and a
 * checked or unchecked icon taken from each entity's isSelect flag. The adapter only reads the
 * selection state and never changes it. Tapping a row's explain icon starts
 * InsuDetalisExplainplainActivity and passes that entity's getGoodsDes value under the "url"
 * extra.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.InsuDetalisExplainplainActivity;
import com.velrelia.jspackage.entity.VenueGoodsList;

import java.util.List;

public class InsuDetalisListAdapter extends BaseAdapter{
	
	private Context context ;
	/**
	 * Held by reference, so changes to this list show in the rows only after notifyDataSetChanged
	 * is called.
	 */
	private List<VenueGoodsList.GoodsEntity> insuGoods ;	
	
	public InsuDetalisListAdapter(Context context, List<VenueGoodsList.GoodsEntity> insuGoods) {
		super();
		this.context = context;
		this.insuGoods = insuGoods;
	}

	@Override
	public int getCount() {
		return insuGoods.size();
	}

	@Override
	public Object getItem(int location) {
		return insuGoods.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer ;
		if (convertView == null) {
			// Views are inflated only when there is no recycled view. Passing the parent with
			// false lets the row layout params take effect without attaching the row twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.insu_detalis_list_item, parent, false);
			holer = new ViewHoler();
			holer.good_name = (TextView)convertView.findViewById(R.id.good_name);
			holer.good_price = (TextView)convertView.findViewById(R.id.good_price);
			holer.check_icon = (ImageView)convertView.findViewById(R.id.check_icon);
			holer.goods_explain_icon = (ImageView)convertView.findViewById(R.id.goods_explain_icon);
			convertView.setTag(holer);
		}else {
			holer = (ViewHoler)convertView.getTag();
		}
		final VenueGoodsList.GoodsEntity goodsEntity = insuGoods.get(position);
		holer.good_name.setText(goodsEntity.getGoodsName());
		
		// Builds the text as price, then the currency character and a slash, then the unit. The
		// leading empty string forces string concatenation even when the price is numeric.
		holer.good_price.setText(""+goodsEntity.getGoodsPrice()+"元/"+goodsEntity.getGoodsUnit());
		if (goodsEntity.isSelect()) {
			holer.check_icon.setImageResource(R.drawable.invoorder_check);
		}else {
			holer.check_icon.setImageResource(R.drawable.invoorder_nocheck);
		}
		// A new listener is set on every bind, replacing the one left on a recycled icon, so a tap
		// always opens the explanation for the row currently shown.
		holer.goods_explain_icon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,InsuDetalisExplainplainActivity.class);
				intent.putExtra("url", goodsEntity.getGoodsDes());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	static class ViewHoler{
		ImageView check_icon ;
		ImageView goods_explain_icon ;		
		TextView good_name ;
		TextView good_price ;
		
	}

}
