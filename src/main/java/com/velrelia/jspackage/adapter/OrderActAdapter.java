/*
 * Binds a list of activity order details to list rows that show the activity name and a
 * registration-time line, with the venue name view always hidden. The row count is cached in size
 * when the adapter is built and only recomputed in notifyDataSetChanged. After adding or removing
 * items in the shared list, the caller must call notifyDataSetChanged before the list view asks
 * for rows.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.OrderAct;

import java.util.List;

/**
 * @说明            : 体育类赛事
 * @Class_name: OrderActAdapter
 */
public class OrderActAdapter extends BaseAdapter {

    private Activity owner;

    /**
     * List shared with the caller; the adapter reads it by position and never changes it.
     */
    private List<OrderAct.OrderActDetails> vecBean;

    /**
     * Cached row count; it stays 0 when the constructor receives a null list.
     */
    private int size;

    public OrderActAdapter(Activity owner, List<OrderAct.OrderActDetails> vec) {
        this.owner = owner;
        this.vecBean = vec;
        if (this.vecBean != null) {
            this.size = vecBean.size();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Reset first so a null list yields zero rows instead of keeping the old count.
        size = 0;
        if (this.vecBean != null) {
            this.size = vecBean.size();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; code that needs the item reads its own list by
        // position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.gameorderlist_item, null);
            holder = new ViewHolder();
            holder.venueName = (TextView) convertView.findViewById(R.id.venueName);
            holder.gameName = (TextView) convertView.findViewById(R.id.money_text);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Hidden on every bind, so a recycled row never shows it.
        holder.venueName.setVisibility(View.GONE);
        OrderAct.OrderActDetails bean = vecBean.get(position);
        // 赛事名称
        if (!TextUtils.isEmpty(bean.getActivityName())) {
            holder.gameName.setText(bean.getActivityName());
        }
        // 报名时间
        if (!TextUtils.isEmpty(bean.getRegistrationDate())) {
            holder.time.setText("报名时间：" + bean.getRegistrationDate());
        }
        return convertView;
    }

    static class ViewHolder {
        // 赛事名称
        TextView gameName;
        // 场馆名称
        TextView venueName;
        // 时间
        TextView time;
    }

}
