/*
 * Lists knockout match rows: an optional stage header, host and visitor names and icons, and the
 * score, with text sizes taken from the constructor. The row count is cached in size, which is set
 * in the constructor and refreshed only in notifyDataSetChanged. After setAdapterData, or any
 * change to the list, the caller must call notifyDataSetChanged before the list view asks for rows
 * again. getView shows a placeholder icon when listScrollState equals SCROLL_STATE_FLING, and
 * otherwise looks up icon resources by name through FangyuanConst.getIDforName.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.EliminationRank;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

/**
 * <p/>
 * 淘汰赛列表适配器
 */
public class EliminationRankAdapter extends BaseAdapter {
    private Activity owner;
    private View.OnClickListener listener;
    private Handler handler;//消息接收Handler
    private List<EliminationRank.StageItem.StageRankItem> vecBean;
    /**
     * Compared with SCROLL_STATE_FLING in getView to choose between placeholder icons and
     * looked-up ones.
     */
    private int listScrollState;//列表状态
    /**
     * Size in pixels for names and the stage header; the score uses one pixel more.
     */
    private int textSize;//字体大小
    /**
     * Cached row count returned by getCount; it stays 0 when the list is null.
     */
    private int size;//列表数据个数

    public EliminationRankAdapter(Activity owner, View.OnClickListener listener, List<EliminationRank.StageItem.StageRankItem> vec, Handler handler, int textSize) {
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
        // then are observers notified through super.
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
            convertView = LayoutInflater.from(owner).inflate(R.layout.grouprank_list_item, null);
            holder = new ViewHolder();
            holder.groupName = (TextView) convertView.findViewById(R.id.groupName);
            holder.scoretv = (TextView) convertView.findViewById(R.id.scoretv);
            holder.hostName = (TextView) convertView.findViewById(R.id.hostName);
            holder.visitName = (TextView) convertView.findViewById(R.id.visitName);
            holder.homeicon = (CircleImageView) convertView.findViewById(R.id.homeicon);
            holder.visiticon = (CircleImageView) convertView.findViewById(R.id.visiticon);
            holder.groupLayout = (LinearLayout) convertView.findViewById(R.id.groupLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EliminationRank.StageItem.StageRankItem bean = vecBean.get(position);
        String url = bean.hostIcon;
        String url2 = bean.visitIcon;
        // In the fling case both icons show ic_launcher and their tags are cleared, with no name
        // lookup.
        if (listScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            holder.homeicon.setImageResource(R.drawable.ic_launcher);
            holder.homeicon.setTag(null);
            holder.visiticon.setImageResource(R.drawable.ic_launcher);
            holder.visiticon.setTag(null);
        } else {

            int imageID = FangyuanConst.getIDforName(owner, url);
            int imageID2 = FangyuanConst.getIDforName(owner, url2);
            // An icon is replaced only for a positive id; otherwise this bind leaves that
            // ImageView as it is.
            if (imageID > 0) {
                holder.homeicon.setTag(null);
                holder.homeicon.setImageResource(imageID);
            }
            if (imageID2 > 0) {
                holder.visiticon.setTag(null);
                holder.visiticon.setImageResource(imageID2);
            }
        }
        // The stage header is shown only when myStage is non-empty. GONE removes its space from
        // the row, and the name is cleared.
        if (!TextUtils.isEmpty(bean.myStage)) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupName.setText(bean.myStage);
        } else {
            holder.groupLayout.setVisibility(View.GONE);
            holder.groupName.setText("");
        }

        if (!TextUtils.isEmpty(bean.hostGoal + "")) {
            // The score is written as host, then visit, e.g. goals 2 and 1 show as "2 : 1".
            holder.scoretv.setText(bean.hostGoal + " : " + bean.visitGoal);
        } else {
            holder.scoretv.setText("");
        }

        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so sizes are in pixels; e.g. textSize 30 gives 30
        // px names and a 31 px score.
        holder.groupName.setTextSize(0, textSize);
        holder.hostName.setTextSize(0, textSize);
        holder.visitName.setTextSize(0, textSize);
        holder.scoretv.setTextSize(0, textSize + 1);
        // Empty team names clear the text, so a recycled row does not keep the previous team.
        if (!TextUtils.isEmpty(bean.hostTeam)) {
            holder.hostName.setText(bean.hostTeam);
        } else {
            holder.hostName.setText("");
        }
        if (!TextUtils.isEmpty(bean.visitTeam)) {
            holder.visitName.setText(bean.visitTeam);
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
    public void setAdapterData(Vector<EliminationRank.StageItem.StageRankItem> vecRecommend) {
        // Swaps the reference only; size keeps the old count until notifyDataSetChanged is called.
        vecBean = vecRecommend;

    }

    /**
     * Child views of one row, kept in the row's tag.
     */
    static class ViewHolder {
        CircleImageView homeicon;
        CircleImageView visiticon;
        TextView groupName;
        TextView hostName;
        TextView visitName;
        TextView scoretv;
        LinearLayout groupLayout;
    }
}
