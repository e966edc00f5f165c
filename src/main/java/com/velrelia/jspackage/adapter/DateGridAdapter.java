/*
 * Shows a grid of date cells, each a text whose colours depend on the item's green flag, plus a
 * marker that is visible for selected items. Cells are recycled through a ViewHolder kept in the
 * view tag. Every bind sets the background, text colour, marker visibility and text, so a recycled
 * cell keeps nothing from its previous item.
 */
package com.velrelia.jspackage.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.DateGridItem;

import java.util.List;

/**
 * <p/>
 * 球场日期适配器
 *
 * @file DateGridAdapter
 */
@SuppressLint("NewApi")
public class DateGridAdapter extends BaseAdapter {
    private Activity owner;
    /**
     * Held by reference; getCount reads its current size each time.
     */
    private List<DateGridItem> vecBean;//列表数据
    public DateGridAdapter(Activity owner, List<DateGridItem> vec) {
        this.owner = owner;
        vecBean = vec;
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
        // The item id is the position itself.
        return position;
    }

    /**
     * 适配器中封装了一个ViewHolder 方便对多个控件的布局引用，优化
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holdView;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.date_time_grid_item, null);
            holdView = new ViewHolder();
            holdView.date_select = (ImageView) convertView.findViewById(R.id.date_select);
            holdView.time = (TextView) convertView.findViewById(R.id.time);


            convertView.setTag(holdView);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        DateGridItem bean = vecBean.get(position);
        // A green item gets a light green background with white text; any other item gets a light
        // grey background with grey text.
        if (bean.isGreen()) {
            holdView.time.setBackgroundColor(Color.parseColor("#b1ee77"));
            holdView.time.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holdView.time.setBackgroundColor(Color.parseColor("#f3f2f2"));
            holdView.time.setTextColor(Color.parseColor("#989898"));
        }
        // INVISIBLE rather than GONE keeps the marker's space, so the cell text does not shift
        // when the selection changes.
        if(bean.isSelect()){
            holdView.date_select.setVisibility(View.VISIBLE);
        }else{
            holdView.date_select.setVisibility(View.INVISIBLE);
        }
        holdView.time.setText(bean.getDate());

        return convertView;
    }
    /**
     * Child views of one cell, kept in the cell's tag.
     */
    static class ViewHolder {
        TextView time;//日期
        ImageView date_select;//选中标记
    }
}
