/*
 * Shows goods as grid cells whose highlight reflects selection, and lets the user toggle that
 * selection by tapping. Each bind reads the good at the position, sets its name and "￥price", then
 * picks colours. Goods whose isNeed is "1" are always highlighted and take no tap; the rest are
 * highlighted only while their select flag is set. A tap flips the flag on the good object itself
 * and calls notifyDataSetChanged, so the new colours come from the next bind. Callers read the
 * selection back from the same list they passed in.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Game;

import java.util.List;

public class GoodGridvideAdapter extends BaseAdapter {
    /**
     * Holds the cell's background layout and both texts, and is stored as the view tag when the
     * cell is first inflated.
     */
    private class ViewHolder {
        LinearLayout bg_lin;
        TextView good_name_text;
        TextView money_text;
    }

    private Context context;
    private List<Game.Good> goods;

    public GoodGridvideAdapter(Context context, List<Game.Good> goods) {
        super();
        this.context = context;
        this.goods = goods;
    }

    @Override
    public int getCount() {
        return goods.size();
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
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.consumer_gridview_item, null);

            holder.bg_lin = (LinearLayout) convertView
                    .findViewById(R.id.bg_lin);
            holder.good_name_text = (TextView) convertView
                    .findViewById(R.id.good_name_text);
            holder.money_text = (TextView) convertView
                    .findViewById(R.id.money_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final Game.Good good = goods.get(position);
        holder.good_name_text.setText(good.getGoodsName());
        holder.money_text.setText("￥" + good.getGoodsPrice());
        // getIsNeed() must not be null, or this throws. The required branch clears any click
        // listener left on a recycled view by a good bound to it before.
        if (good.getIsNeed().equals("1")) {// 该商品为必选商品
            holder.bg_lin.setBackgroundResource(R.color.cyan_text_color);
            holder.bg_lin.setOnClickListener(null);
            holder.good_name_text.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.money_text.setTextColor(context.getResources().getColor(
                    R.color.white));
        } else {
            // Optional goods set both text colours in each branch, so a recycled cell never keeps
            // the colours of the good it showed before.
            if (good.isSelect()) {
                holder.bg_lin.setBackgroundResource(R.color.cyan_text_color);
                holder.good_name_text.setTextColor(context.getResources()
                        .getColor(R.color.white));
                holder.money_text.setTextColor(context.getResources()
                        .getColor(R.color.white));
            } else {
                holder.bg_lin.setBackgroundResource(R.drawable.custom_line4);
                holder.good_name_text.setTextColor(context.getResources()
                        .getColor(android.R.color.black));
                holder.money_text.setTextColor(context.getResources().getColor(
                        R.color.cyan_text_color));
            }
            // A new listener is made on each bind and captures this position's good, so a recycled
            // cell toggles the good it now shows rather than an earlier one.
            holder.bg_lin.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the flag changes here; the colours change through the rebind that
                    // notifyDataSetChanged triggers.
                    good.setSelect(!good.isSelect());
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }
}
