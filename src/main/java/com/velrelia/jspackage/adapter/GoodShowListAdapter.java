/*
 * A read-only list of goods, each row showing "name:" and a price line. Goods whose goodsSelect is
 * 1 show only a price, which is rounded and doubled when isHalf is "0". Other goods show
 * "count*￥price". getView reuses the tagged holder of a recycled row and rebinds both texts from
 * the entity at the position.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.VenueGoodsList;

import java.util.List;

public class GoodShowListAdapter extends BaseAdapter {
    static class ViewHoler {
        TextView good_name;
        TextView good_price;
    }
    private List<VenueGoodsList.GoodsEntity> goods;
    private Context context;

    private String isHalf;// 是否为半场系统

    public GoodShowListAdapter(Context context, List<VenueGoodsList.GoodsEntity> goods2,
            String isHalf) {
        super();
        this.context = context;
        goods = goods2;
        // A null or empty value becomes "", so the later comparison with "0" never meets null and
        // treats a missing value as not half.
        this.isHalf = TextUtils.isEmpty(isHalf) ? "" : isHalf;
    }

    @Override
    public int getCount() {
        return goods.size();
    }

    @Override
    public Object getItem(int location) {
        return goods.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.good_show_list_item, parent, false);
            holer = new ViewHoler();
            holer.good_name = (TextView) convertView
                    .findViewById(R.id.good_name);// 商品名称
            holer.good_price = (TextView) convertView
                    .findViewById(R.id.good_price);// 商品价格
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        VenueGoodsList.GoodsEntity good = goods.get(position);
        holer.good_name.setText(good.getGoodsName() +":");

        if (good.getGoodsSelect() == 1) {
            // 对手商品
            if (isHalf.equals("0")) {// 半场
                // Example: price "12.4" rounds to 12 and is shown as "￥24"; the string must parse
                // as a float.
                int price = Math.round(Float.parseFloat(good.getGoodsPrice())
                        * 100 / 100);// 四舍五入
                holer.good_price.setText("￥" + price * 2);
            } else {
                holer.good_price.setText("￥" + good.getGoodsPrice());
            }
        } else {
            // Example: count 3 and price "15" give "3*￥15".
            holer.good_price.setText(good.getSelectNumber() + "*￥"
                    + good.getGoodsPrice());
        }

        return convertView;
    }
}
