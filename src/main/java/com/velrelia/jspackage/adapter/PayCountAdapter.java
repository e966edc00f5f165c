/*
 * Lists payment methods, each row showing the method's name and a selected or unselected check
 * image. Selection is read from each PayCount's isCheck flag, so the caller updates the flags on
 * the shared list and calls notifyDataSetChanged to redraw.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.PayCount;

import java.util.List;

public class PayCountAdapter extends BaseAdapter {

    private Context context;
    private List<PayCount> payWays;

    public PayCountAdapter(Context context,List<PayCount> list){
        this.context=context;
        this.payWays=list;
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
        ViewHoler holer = null;
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.pay_list_item,parent,false);
            holer = new ViewHoler();
            holer.payname_text = (TextView)convertView.findViewById(R.id.payname_text);
            holer.check_tag = (ImageView) convertView.findViewById(R.id.check_tag);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }

        PayCount payWay=payWays.get(position);
        holer.payname_text.setText(payWay.getWagName());
        // Color and size are reapplied on every bind: black text at 16sp, which scales with the
        // user's font-size setting.
        holer.payname_text.setTextColor(Color.parseColor("#000000"));
        holer.payname_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // One of the two drawables is set on every bind, so a recycled row never keeps the
        // previous item's image.
        if (payWay.isCheck())
            holer.check_tag.setImageResource(R.drawable.img_pay_sel);
        else
            holer.check_tag.setImageResource(R.drawable.img_pay);
        return convertView;
    }

    static class ViewHoler{
        TextView payname_text;

        ImageView check_tag;
    }

}
