/*
 * Lists knockout fixtures, each with an optional date header, a time, and the host and visitor
 * names and icons. As in the rank list, the row count is cached in size, set in the constructor
 * and refreshed only in notifyDataSetChanged, so setAdapterData or any change to the list must be
 * followed by that call. Rows are recycled through a ViewHolder kept in the view tag, and every
 * field is set on each bind, so nothing carries over from a recycled row. Icon resources are found
 * by name through FangyuanConst.getIDforName.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.EliminationMatch;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

/**
 * <p/>
 * 淘汰赛赛程列表适配器
 */
public class EliminationScheduleAdapter extends BaseAdapter {
    private Activity owner;
    private View.OnClickListener listener;
    private Handler handler;//消息接收Handler
    private List<EliminationMatch> vecBean;
    private int listScrollState;//列表状态
    /**
     * Size in pixels for team names; the date header and time use one pixel less.
     */
    private int textSize;//列表字体大小
    /**
     * Cached row count returned by getCount; it stays 0 when the list is null.
     */
    private int size;//列表数据个数

    public EliminationScheduleAdapter(Activity owner, View.OnClickListener listener, List<EliminationMatch> vec, Handler handler, int textSize) {
        this.textSize = textSize;
        this.owner = owner;
        this.listener = listener;
        this.handler = handler;
        vecBean = vec;
        if (vecBean != null) {
            size = vecBean.size();
        }

    }

    /**
     * 刷新
     */
    @Override
    public void notifyDataSetChanged() {
        // It is reset first so that a null list yields 0 rows rather than the old count, and only
        // then are observers notified.
        size = 0;
        if (vecBean != null) {
            size = vecBean.size();
        }

        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Returns the cached count, not the live list size, so list changes are reported only
        // after notifyDataSetChanged.
        return size;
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.eliminationschedule_list_item, null);
            holder = new ViewHolder();
            holder.dateName = (TextView) convertView.findViewById(R.id.dateName);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.hostName = (TextView) convertView.findViewById(R.id.hostName);
            holder.homeicon = (CircleImageView) convertView.findViewById(R.id.homeicon);
            holder.visitName = (TextView) convertView.findViewById(R.id.visitName);
            holder.visiticon = (CircleImageView) convertView.findViewById(R.id.visiticon);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.groupLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EliminationMatch bean = vecBean.get(position);
        String url = bean.getHostIcon();
        String url2 = bean.getVisitIcon();
        // Icons are looked up on every bind, since this adapter has no fling check. A non-positive
        // id clears the icon.
        int imageID = FangyuanConst.getIDforName(owner, url);
        if (imageID > 0) {
            holder.homeicon.setTag(null);
            holder.homeicon.setImageResource(imageID);
        } else {
            holder.homeicon.setImageDrawable(null);
        }

        int imageID2 = FangyuanConst.getIDforName(owner, url2);
        if (imageID2 > 0) {
            holder.visiticon.setTag(null);
            holder.visiticon.setImageResource(imageID2);
        } else {
            holder.visiticon.setImageDrawable(null);
        }

        // The date header is shown only when mydate is non-empty. GONE removes its space from the
        // row, and the text is cleared.
        if (!TextUtils.isEmpty(bean.getMydate())) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.dateName.setText(bean.getMydate());
        } else {
            holder.groupLayout.setVisibility(View.GONE);
            holder.dateName.setText("");
        }

        // An empty time clears the text, so a recycled row does not keep the previous fixture's
        // time.
        if (!TextUtils.isEmpty(bean.getTime())) {
            holder.time.setText(bean.getTime());
        } else {
            holder.time.setText("");
        }


        // Unit 0 is TypedValue.COMPLEX_UNIT_PX; e.g. textSize 30 gives a 29 px date and time and
        // 30 px team names.
        holder.dateName.setTextSize(0, textSize - 1);
        holder.time.setTextSize(0, textSize - 1);
        holder.hostName.setTextSize(0, textSize);
        holder.visitName.setTextSize(0, textSize);
        // Empty team names clear the text, so a recycled row does not keep the previous team.
        if (!TextUtils.isEmpty(bean.getHostTeam())) {
            holder.hostName.setText(bean.getHostTeam());
        } else {
            holder.hostName.setText("");
        }
        if (!TextUtils.isEmpty(bean.getVisitTeam())) {
            holder.visitName.setText(bean.getVisitTeam());
        } else {
            holder.visitName.setText("");
        }


        return convertView;
    }

    /**
     * 更新适配器数据
     *
     * @param vecRecommend
     */
    public void setAdapterData(Vector<EliminationMatch> vecRecommend) {
        // Swaps the reference only; size keeps the old count until notifyDataSetChanged is called.
        vecBean = vecRecommend;
    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        CircleImageView homeicon;
        CircleImageView visiticon;
        TextView dateName;
        TextView time;
        TextView hostName;
        TextView visitName;
        LinearLayout groupLayout;
    }
}
