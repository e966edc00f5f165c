/*
 * Lists the people who joined a recruitment. The first entry is styled as the recruiter: its icon
 * path is prefixed with the server base address, its price is shown with a yuan sign, and all
 * three texts are cyan. Every later entry uses its icon URL as given, hides the price and uses the
 * auxiliary colour. The count and items are read from the caller's list on every call, so changes
 * to that list show after the next notifyDataSetChanged.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.PostHttpUrl;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.MyRecruitList;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AttenRecruitListAdapter extends BaseAdapter{


    private Context context;
    private List<MyRecruitList.Joiner> joiners;
    private ImageLoader imageLoader;
    private int singPrice;

    public AttenRecruitListAdapter(Context context, List<MyRecruitList.Joiner> joiners, ImageLoader imageLoader, int singPrice) {
        this.context = context;
        this.joiners = joiners;
        this.imageLoader = imageLoader;
        this.singPrice = singPrice;
    }

    @Override
    public int getCount() {
        // Reads the live list size, unlike the adapters that cache a count.
        return joiners.size();
    }

    @Override
    public Object getItem(int location) {
        return joiners.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer = null;
        if(convertView == null){
            // Inflating against the parent without attaching keeps the row's XML layout
            // parameters.
            convertView = LayoutInflater.from(context).inflate(R.layout.atten_recruit_detalis_list_item,parent,false);
            holer = new ViewHoler();
            holer.user_icon = (CircleImageView) convertView.findViewById(R.id.user_icon);
            holer.name_text = (TextView) convertView.findViewById(R.id.name_text);
            holer.price_text = (TextView) convertView.findViewById(R.id.price_text);
            holer.sum_text = (TextView) convertView.findViewById(R.id.sum_text);
            convertView.setTag(holer);
        }else{
            holer = (ViewHoler) convertView.getTag();
        }

        MyRecruitList.Joiner joiner = null;
        joiner = joiners.get(position);

        // Only position 0 gets the recruiter styling; both branches set every view, so a recycled
        // row never keeps the other style.
        if(position == 0){
            // Only this icon path gets the LOCALHOST prefix; the other rows pass getIcon straight
            // to the loader.
            imageLoader.displayImage(PostHttpUrl.LOCALHOST + joiner.getIcon(), holer.user_icon);
            holer.name_text.setText(joiner.getName());
            holer.sum_text.setText("数量"+joiner.getCount());
            holer.price_text.setVisibility(View.VISIBLE);
            holer.price_text.setText("￥"+ joiner.getRecruitPrice());
            holer.name_text.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
            holer.price_text.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
            holer.sum_text.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
        }else{
            imageLoader.displayImage(joiner.getIcon(), holer.user_icon);
            holer.name_text.setText(joiner.getName());
            holer.sum_text.setText("数量"+joiner.getCount());
            // INVISIBLE rather than GONE keeps the price column's space, so the name and count
            // line up with the first row.
            holer.price_text.setVisibility(View.INVISIBLE);
            holer.name_text.setTextColor(context.getResources().getColor(R.color.fuzhu));
            holer.price_text.setTextColor(context.getResources().getColor(R.color.fuzhu));
            holer.sum_text.setTextColor(context.getResources().getColor(R.color.fuzhu));
        }
        return convertView;
    }

    static class ViewHoler{
        CircleImageView user_icon;
        TextView name_text;
        TextView price_text;
        TextView sum_text;
    }
}
