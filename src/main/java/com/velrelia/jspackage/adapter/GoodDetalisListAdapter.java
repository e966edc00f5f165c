/*
 * Binds a list of goods entities to read-only rows, each showing a name, a "count*" label and a
 * price. getView reuses the holder stored as the tag of a recycled row, then fills it from the
 * entity at that position. Goods whose goodsSelect is 1 get a price that depends on isHalf: under
 * "0" it is rounded to a whole number and doubled, otherwise it is shown as given. Other goods
 * show the price followed by "/unit" when a unit is present. isHalf can be replaced through its
 * setter, and rows use the new value the next time they are bound.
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

public class GoodDetalisListAdapter extends BaseAdapter {
    /**
     * Caches the three text views of an inflated row so that later binds skip findViewById.
     */
    static class ViewHoler {
        TextView good_name;
        TextView good_price;
        TextView number_text;
    }
    private List<VenueGoodsList.GoodsEntity> goods;
    private Context context;

    /**
     * Compared with "0" when an opponent good is bound, so it must not be null by the time such a
     * row is shown.
     */
    private String isHalf;// 是否为半场系统

    public GoodDetalisListAdapter(Context context, List<VenueGoodsList.GoodsEntity> goods2,
            String isHalf) {
        super();
        this.context = context;
        goods = goods2;
        this.isHalf = isHalf;
    }

    public String getIsHalf() {
        return isHalf;
    }

    public void setIsHalf(String isHalf) {
        this.isHalf = isHalf;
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
            // Inflated against the parent without attaching it, so the layout's root parameters
            // apply while the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.good_detalis_list_item, parent, false);
            holer = new ViewHoler();
            holer.good_name = (TextView) convertView
                    .findViewById(R.id.good_name);// 商品名称
            holer.good_price = (TextView) convertView
                    .findViewById(R.id.price_text);// 商品价格
            holer.number_text = (TextView) convertView
                    .findViewById(R.id.number_text);// 商品数量
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        VenueGoodsList.GoodsEntity good = goods.get(position);
        holer.good_name.setText(good.getGoodsName());

        if (good.getGoodsSelect() == 1) {
            // 对手商品
            holer.number_text.setText(good.getSelectNumber() + "*");
            if (isHalf.equals("0")) {// 半场
                // Example: price "45.5" gives 45.5*100/100 = 45.5, which rounds to 46 and is shown
                // as "￥92". The price string must parse as a float, or parseFloat throws.
                int price = Math.round(Float.parseFloat(good.getGoodsPrice())
                        * 100 / 100);// 四舍五入
                holer.good_price.setText("￥" + price * 2);
            } else {
                holer.good_price.setText("￥" + good.getGoodsPrice());
            }
        } else {
            holer.number_text.setText(good.getSelectNumber() + "*");
            // An empty or null unit drops the suffix: price "30" with unit "h" gives "￥30/h", and
            // with no unit it gives "￥30".
            holer.good_price.setText("￥" + good.getGoodsPrice()
                    + (TextUtils.isEmpty(good.getGoodsUnit()) ? "" : "/"
                            + good.getGoodsUnit()));
        }

        return convertView;
    }
}
