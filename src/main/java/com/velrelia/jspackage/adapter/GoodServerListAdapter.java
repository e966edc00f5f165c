/*
 * Lists goods grouped under category headers and lets the user pick them. The data list mixes
 * String entries, drawn as header rows, with goods entities, drawn as detail rows. Goods whose
 * goodsSelect is 1 are chosen with a check mark, one per category; other goods get minus and plus
 * buttons that change a count. Each tap goes through OnclickImp, which holds the entity it was
 * built with and changes that entity's count or selection. It then calls notifyDataSetChanged, so
 * getView redraws the rows from the changed entities. When isMatch is true, the check mark only
 * shows an alert, and the info icon opens a dialog with the good's image and description.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.GoodDetalisDialog;
import com.velrelia.jspackage.entity.VenueGoodsList;
import com.velrelia.jspackage.utils.AppMsgUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GoodServerListAdapter extends BaseAdapter {
    /**
     * One holder serves both kinds of row: getView shows either the header text or the detail
     * layout and hides the other.
     */
    static class ViewHoler {
        TextView good_type_name;
        LinearLayout goods_detalis_layout;
        TextView good_name;
        TextView good_price;

        ImageView check_tag;

        LinearLayout layout;
        TextView reduce_text;
        TextView add_text;
        TextView number_edit;

        ImageView goods_explain_icon;// 显示说明
    }

    private Context context;
    private List<Object> objects;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    /**
     * When true, check-mark taps are refused with an alert instead of toggling a good.
     */
    private boolean isMatch;// 是否为对战详情

    public GoodServerListAdapter(Context context, List<Object> objects,
            ImageLoader imageLoader, DisplayImageOptions options,
            boolean isMatch) {
        super();
        this.context = context;
        this.objects = objects;
        this.imageLoader = imageLoader;
        this.options = options;
        this.isMatch = isMatch;
    }

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public Object getItem(int location) {
        return objects.get(location);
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
                    R.layout.goods_list_item, parent, false);
            holer = new ViewHoler();
            holer.good_type_name = (TextView) convertView
                    .findViewById(R.id.good_type_name);
            holer.goods_detalis_layout = (LinearLayout) convertView
                    .findViewById(R.id.goods_detalis_layout);
            holer.good_name = (TextView) convertView
                    .findViewById(R.id.good_name);// 商品名称
            holer.good_price = (TextView) convertView
                    .findViewById(R.id.good_price);// 商品价格
            holer.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            holer.check_tag = (ImageView) convertView
                    .findViewById(R.id.check_tag);
            holer.reduce_text = (TextView) convertView
                    .findViewById(R.id.reduce_text);// 减
            holer.add_text = (TextView) convertView.findViewById(R.id.add_text);// 加
            holer.number_edit = (TextView) convertView
                    .findViewById(R.id.number_edit);// 数量

            holer.goods_explain_icon = (ImageView) convertView
                    .findViewById(R.id.goods_explain_icon);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        Object object = objects.get(position);// 获取对应的对象
        // Any entry that is not a String is cast to a goods entity, so the list may hold only
        // these two types.
        if (object instanceof String) {
            holer.good_type_name.setVisibility(View.VISIBLE);
            holer.goods_detalis_layout.setVisibility(View.GONE);
            String typeName = (String) object;
            holer.good_type_name.setText(typeName);
        } else {// 商品对象
            holer.good_type_name.setVisibility(View.GONE);
            holer.goods_detalis_layout.setVisibility(View.VISIBLE);
            VenueGoodsList.GoodsEntity newGoods = (VenueGoodsList.GoodsEntity) object;
            holer.good_name.setText(newGoods.getGoodsName());

            // Listeners are rebuilt on each bind, so a recycled row acts on the entity it now
            // shows.
            holer.goods_explain_icon.setOnClickListener(new OnclickImp(
                    newGoods));
            // Opponent goods hide the counter and show the check image that matches isSelect;
            // venue goods hide the check mark and show the counter.
            if (newGoods.getGoodsSelect() == 1) {// 对手商品
                holer.check_tag.setVisibility(View.VISIBLE);
                holer.check_tag.setOnClickListener(new OnclickImp(newGoods));
                holer.layout.setVisibility(View.GONE);
                holer.good_price.setText("￥" + newGoods.getGoodsPrice());
                if (newGoods.isSelect()) {// 选中
                    holer.check_tag.setImageResource(R.drawable.invoorder_check);
                } else {
                    holer.check_tag
                            .setImageResource(R.drawable.invoorder_nocheck);
                }
            } else {// 场地商品
                holer.check_tag.setVisibility(View.GONE);
                holer.layout.setVisibility(View.VISIBLE);
                // Appending "" turns the int count into text; a bare int passed to setText would
                // be read as a resource id.
                holer.number_edit.setText(newGoods.getSelectNumber() + "");
                holer.reduce_text.setOnClickListener(new OnclickImp(newGoods));
                holer.add_text.setOnClickListener(new OnclickImp(newGoods));
                // The unit is appended straight after the price, with no separator added here.
                holer.good_price.setText("￥" + newGoods.getGoodsPrice()
                        + newGoods.getGoodsUnit());
            }
        }
        return convertView;
    }

    /**
     * One listener class serves four buttons and branches on the id of the clicked view, so it
     * acts only for views carrying those ids.
     */
    public class OnclickImp implements View.OnClickListener {
        private VenueGoodsList.GoodsEntity newGoods;

        public OnclickImp(VenueGoodsList.GoodsEntity newGoods) {
            super();
            this.newGoods = newGoods;
        }

        @Override
        public void onClick(View v) {
            int number = newGoods.getSelectNumber();
            switch (v.getId()) {
            case R.id.reduce_text:
                --number;
                // Example: count 1 becomes 0 and the good is deselected. Count 0 would become -1,
                // so a short toast is shown (duration 0) and the stored count stays 0.
                if (number < 0) {
                    Toast.makeText(context, "无效操作", 0).show();
                } else {
                    newGoods.setSelectNumber(number);
                    if (number == 0) {
                        newGoods.setIsSelect(false);
                    }
                }
                break;
            case R.id.add_text:
                // Adding also marks the good selected, so a good raised above zero by these
                // buttons counts as chosen.
                newGoods.setSelectNumber(++number);
                newGoods.setIsSelect(true);
                break;
            case R.id.check_tag:// 选中商品
                if (!isMatch) {
                    // The count is reset to 1 on each toggle, whether the good ends up selected or
                    // not.
                    newGoods.setIsSelect(!newGoods.isSelect());
                    newGoods.setSelectNumber(1);
                    if (newGoods.isSelect()) {
                        // Goods of the same category with a different gId are deselected, so
                        // selecting here leaves only this good selected in its category. Header
                        // strings are skipped by the instanceof check.
                        for (int i = 0; i < objects.size(); i++) {// 选中时，把同一种类的其他商品设为不选中状态
                            Object tempObject = objects.get(i);
                            if (tempObject instanceof VenueGoodsList.GoodsEntity) {// 是商品对象
                                VenueGoodsList.GoodsEntity good = (VenueGoodsList.GoodsEntity) tempObject;
                                if (!good.getgId()
                                        .equals(newGoods.getgId())) {// 不是同一商品时
                                    if (good.getGoodsCategory().equals(
                                            newGoods.getGoodsCategory())) {// 是同一种类的商品
                                        good.setIsSelect(false);
                                    }
                                }

                            }
                        }
                    }
                } else {
                    // The context is cast to Activity for the alert, so the adapter must be built
                    // with an Activity when isMatch can be true.
                    AppMsgUtils.showAlert((Activity) context,
                            "对手已选订裁判！您不能进行修改");
                }

                break;
            case R.id.goods_explain_icon:// 显示说明
                GoodDetalisDialog goodDialog = new GoodDetalisDialog(context,
                        newGoods.getGoodsImgUrl(), imageLoader, options,
                        newGoods.getGoodsDes());
                goodDialog.show();
                break;
            default:// 其他条件
                break;
            }
            // Runs after every branch, including the alert and dialog cases, so the rows are
            // rebound from the current state of the entities.
            notifyDataSetChanged();
        }
    }
}
