/*
 * Shows a list of payment options, one row per PayWay, with its hint text, a checked or unchecked
 * marker and a channel icon. The adapter keeps the caller's list itself, so getCount and getView
 * read it live. After changing a PayWay's checked flag or the list contents, a caller only needs
 * notifyDataSetChanged for the rows to redraw. Rows are recycled through a holder kept in each
 * view's tag.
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

public class PayListAdapter extends BaseAdapter {

    private List<PayWay> payWays;

    private Context context;

    public PayListAdapter(Context context,List<PayWay> payWays ){
        this.context = context;
        this.payWays = payWays;
    }

    @Override
    public int getCount() {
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
        // When convertView is null, the row is inflated against the parent without being attached,
        // and its three child views are looked up once and cached in the holder tag. A recycled
        // row reuses that holder, so each value below has to be set on every pass.
        ViewHoler holer ;

        if(convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item , parent, false);
            holer = new ViewHoler();
            holer.check_tag= (ImageView)convertView.findViewById(R.id.check_tag);
            holer.icon_img= (ImageView)convertView.findViewById(R.id.icon_img);
            holer.pay_hint_text= (TextView)convertView.findViewById(R.id.pay_hint_text);
            convertView.setTag(holer);
        }else{
            holer = (ViewHoler)convertView.getTag();
        }

        PayWay payWay = payWays.get(position);
        holer.pay_hint_text.setText(payWay.getPayHint());


        if(payWay.isCheck()){
            holer.check_tag.setImageResource(R.drawable.invoorder_check);
        }else{
            holer.check_tag.setImageResource(R.drawable.invoorder_nocheck);
        }

        // Channel codes "1" to "4" each pick one icon, and any other code leaves the icon view as
        // it was.
        if( payWay.getChannelCode().equals("1")){
            //支付宝
            holer.icon_img.setImageResource(R.drawable.ailpay_icon);
        }else if( payWay.getChannelCode().equals("2")){
            //中国银联
            holer.icon_img.setImageResource(R.drawable.yinlian_icon);
        }else if( payWay.getChannelCode().equals("3")){
            //微信
            holer.icon_img.setImageResource(R.drawable.weixin_icon);
        }else if( payWay.getChannelCode().equals("4")){
            //通连支付
            holer.icon_img.setImageResource(R.drawable.tonglian_icon);
        }


        return convertView;
    }

    static class ViewHoler{
       private ImageView icon_img,check_tag;//付款方式图标 ,是否选择了
       private TextView pay_hint_text;//支付方式提示文字
    }

}
