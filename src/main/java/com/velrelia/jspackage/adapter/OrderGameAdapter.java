/*
 * Shows one row per game order from a list of OrderGame.GameDetails. Each row is inflated once,
 * with its three text views cached in a ViewHolder. Every bind sets the game name, the venue line
 * and the sign-up time. A null registration date leaves only the label "报名时间：", not the text null.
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
import com.velrelia.jspackage.entity.OrderGame;

import java.util.List;

/**
 * @说明            : 赛事报名订单（与 OrderActAdapter 共用行布局，赛事订单显示场馆）
 * @Class_name: OrderGameAdapter
 */
public class OrderGameAdapter extends BaseAdapter {

    private Activity owner;

    private List<OrderGame.GameDetails> vecBean;

    public OrderGameAdapter(Activity owner, List<OrderGame.GameDetails> vec) {
        this.owner = owner;
        this.vecBean = vec;
    }

    @Override
    public int getCount() {
        return vecBean.size();
    }

    @Override
    public Object getItem(int position) {
        return vecBean.get(position);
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
            // The game name goes into the view whose id is money_text in the row layout.
            holder.gameName = (TextView) convertView.findViewById(R.id.money_text);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderGame.GameDetails bean = vecBean.get(position);
        // 赛事名称
        holder.gameName.setText(bean.getActivityName());
        // 场馆名称
        if (!TextUtils.isEmpty(bean.getVenueName())) {
            // Hidden when the venue is null or empty. Both branches set visibility because a
            // reused row may still have the line hidden or shown from its previous position.
            holder.venueName.setVisibility(View.VISIBLE);
            holder.venueName.setText(bean.getVenueName());
        } else {
            holder.venueName.setVisibility(View.GONE);
        }
        // 报名时间
        holder.time.setText("报名时间：" + (bean.getRegistrationDate() == null ? "" : bean.getRegistrationDate()));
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
