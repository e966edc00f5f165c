/*
 * Binds one row per goods item: its name, its yuan price, and either a check mark or a quantity,
 * depending on the canSelect flag fixed at construction. Each time getView runs it reads the
 * item's own select flag and count. A caller that changes those values must therefore call
 * notifyDataSetChanged before the rows show them. The list is kept by reference.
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
import com.velrelia.jspackage.entity.MatchCost;

import java.util.List;

/**
 * 赛事商品列表。可选时（报名页）每行显示勾选标记，选中状态由调用方在点击行时改变；
 * 不可选时（支付页、订单详情）显示已选商品的数量。
 */
public class GoodsListvideAdapter extends BaseAdapter {
    /**
     * Caches a row's four views, which are found once per inflated row.
     */
    static class ViewHolder {
        TextView good_name;
        TextView good_price;
        TextView good_count;
        ImageView check_tag;
    }

    private Activity context;
    private List<MatchCost.MatchCostItem.Goods> goods;
    /**
     * True shows the check mark and hides the count; false does the reverse.
     */
    private boolean canSelect;

    public GoodsListvideAdapter(Activity context, List<MatchCost.MatchCostItem.Goods> goods, boolean canSelect) {
        this.context = context;
        this.goods = goods;
        this.canSelect = canSelect;
    }

    @Override
    public int getCount() {
        // The pay page hands in the game's goods, which are null when none were chosen.
        return goods == null ? 0 : goods.size();
    }

    @Override
    public Object getItem(int position) {
        return goods.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.goods_listvide_item, parent, false);
            holder = new ViewHolder();
            holder.good_name = (TextView) convertView.findViewById(R.id.good_name);
            holder.good_price = (TextView) convertView.findViewById(R.id.good_price);
            holder.good_count = (TextView) convertView.findViewById(R.id.good_count);
            holder.check_tag = (ImageView) convertView.findViewById(R.id.check_tag);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MatchCost.MatchCostItem.Goods item = goods.get(position);
        // An item with a least count above 0 must be bought and cannot be deselected.
        if (item.getLeastCount() > 0) {
            holder.good_name.setText(item.getGoodsName() + "(必选)");
        } else {
            holder.good_name.setText(item.getGoodsName());
        }
        holder.good_price.setText("￥" + item.getGoodsPrice());
        // Each branch sets the visibility of both views, so a reused row shows the right one for
        // its mode.
        if (canSelect) {
            holder.good_count.setVisibility(View.GONE);
            holder.check_tag.setVisibility(View.VISIBLE);
            // The drawable follows isSelect on every bind, so changing the flag and refreshing
            // redraws the mark.
            holder.check_tag.setImageResource(item.isSelect() ? R.drawable.invoorder_check : R.drawable.invoorder_nocheck);
        } else {
            holder.check_tag.setVisibility(View.GONE);
            holder.good_count.setVisibility(View.VISIBLE);
            // Shown as "x" followed by the count, for example "x2".
            holder.good_count.setText("x" + item.getCount());
        }
        return convertView;
    }
}
