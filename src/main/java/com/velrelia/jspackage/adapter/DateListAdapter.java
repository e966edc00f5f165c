/*
 * Shows a list of days, each with a weekday and a date whose dashes are shown as slashes. Colours
 * come from the item: a selected row uses the bg_day drawable with white text, while an unselected
 * row gets a white background with dark text if it is bookable (isIskeyue) or light grey text if
 * not. The isSetting flag, fixed at construction, hides the date text in every row. Rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.velrelia.jspackage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.DateListItem;

import java.util.List;

/**
 * 球场时间list适配器
 *
 */
@SuppressLint({"NewApi","ResourceAsColor"})
public class DateListAdapter extends BaseAdapter {
    // Set only in the constructor; when true, each row's date text is made invisible.
    boolean isSetting;//是否是设置界面
    private Activity owner;
    private List<DateListItem> vecBean;//列表数据

    public DateListAdapter(Activity owner, List<DateListItem> vec,boolean isSetting) {
        this.owner = owner;
        vecBean = vec;
        this.isSetting=isSetting;
    }

    @Override
    public int getCount() {
        return vecBean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 适配器中封装了一个ViewHolder 方便对多个控件的布局引用，优化
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.date_list_item, null);
            holdView = new ViewHolder();
            holdView.date_week = (TextView) convertView.findViewById(R.id.date_week);//周几
            holdView.date_date = (TextView) convertView.findViewById(R.id.date_date);//日期
            holdView.layout=(LinearLayout)convertView.findViewById(R.id.layout);


            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }

        DateListItem bean = vecBean.get(position);
        holdView.date_week.setText(bean.getDate_week());//周几
        // replaceAll treats "-" as a pattern, which matches only a literal dash, so every dash
        // becomes a slash; e.g. "05-12" shows as "05/12".
        holdView.date_date.setText(bean.getDate_day().replaceAll("-", "/"));//日期
        // No branch makes the date visible again. Because isSetting never changes for an adapter,
        // every row gets the same state, so a recycled row cannot bring back a different one.
        if(isSetting){//如果是设置界面
            holdView.date_date.setVisibility(View.INVISIBLE);
        }
        // The selected state takes priority, so the bookable colours apply only to unselected
        // rows.
        if(bean.isSelect()){//标记选中
            holdView.layout.setBackgroundResource(R.drawable.bg_day);

           holdView.date_week.setTextColor(Color.parseColor("#ffffff"));
           holdView.date_date.setTextColor(Color.parseColor("#ffffff"));

        }else{
            // The selected branch sets a drawable and this branch sets a colour, so each bind
            // replaces the previous background whichever way the state changed.
            holdView.layout.setBackgroundColor(Color.parseColor("#ffffff"));
            if(bean.isIskeyue()){//标记是否可预约
                holdView.date_week.setTextColor(Color.parseColor("#080808"));
                holdView.date_date.setTextColor(Color.parseColor("#080808"));
            }else{
                holdView.date_week.setTextColor(Color.parseColor("#cfcfcf"));
                holdView.date_date.setTextColor(Color.parseColor("#cfcfcf"));
            }

        }
        return convertView;
    }

    // Child views of one row, kept in the row's tag.
    static class ViewHolder {
        TextView date_week;//周几
        TextView date_date;//日期
        LinearLayout layout;//布局
    }
}
