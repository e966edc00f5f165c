/*
 * Shows group ranking rows: a group heading, team icon and name, and count, result, goal and score
 * texts, each sized from one base pixel size. The row count is cached in size and refreshed only
 * in notifyDataSetChanged. So after setAdapterData replaces the list, the caller must call
 * notifyDataSetChanged before the list reads getCount again. getView resolves the team icon name
 * to a local drawable and fills each text, writing an empty string when a bean value is empty so
 * that recycled rows lose old text. getItem returns null, so callers take beans from their own
 * list by position.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.GroupRank;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;
import java.util.Vector;

public class GroupRankAdapter extends BaseAdapter {
    static class ViewHolder {
        TextView groupName;
        TextView teamName;
        TextView result;
        TextView goalResult;
        TextView scoreResult;
        TextView count;
        CircleImageView teamIcon;
        LinearLayout groupLayout;
    }
    private Activity owner;
    private View.OnClickListener listener;
    private List<GroupRank.GroupRankItem.GroupRankItem2> vecBean;
    private Handler handler;
    private int listScrollState;// 列表状态
    /**
     * The base size in pixels; getView derives the size of each text from it with small offsets.
     */
    private int textSize;// 文字大小
    /**
     * The cached row count that getCount returns; it stays 0 when the list was null at
     * construction.
     */
    private int size;

    public GroupRankAdapter(Activity owner, View.OnClickListener listener,
            List<GroupRank.GroupRankItem.GroupRankItem2> vecBean, Handler handler, int textSize) {
        this.textSize = textSize;
        this.owner = owner;
        this.listener = listener;
        this.handler = handler;
        this.vecBean = vecBean;
        if (this.vecBean != null) {
            this.size = vecBean.size();
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Recomputed before the superclass notifies observers, so the list sees the new count when
        // it rebinds.
        this.size = 0;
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
            convertView = LayoutInflater.from(owner).inflate(
                    R.layout.eliminationrank_list_item, null);

            holder = new ViewHolder();

            holder.groupName = ((TextView) convertView
                    .findViewById(R.id.groupName));
            holder.teamName = ((TextView) convertView.findViewById(R.id.teamName));
            holder.result = ((TextView) convertView
                    .findViewById(R.id.result));
            holder.goalResult = ((TextView) convertView
                    .findViewById(R.id.goalResult));
            holder.scoreResult = ((TextView) convertView
                    .findViewById(R.id.scoreResult));
            holder.count = ((TextView) convertView.findViewById(R.id.count));
            holder.teamIcon = ((CircleImageView) convertView
                    .findViewById(R.id.teamIcon));
            holder.groupLayout = ((LinearLayout) convertView
                    .findViewById(R.id.groupLayout));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Indexes the current list directly, so position must stay below the size of the list now
        // held.
        GroupRank.GroupRankItem.GroupRankItem2 bean = vecBean.get(position);
        String url = bean.teamIcon;
        // The icon name is resolved to a local resource. When no id is found the icon is cleared,
        // so a recycled row does not keep the previous team's icon.
        int imageID = FangyuanConst.getIDforName(owner, url);
        if (imageID > 0) {
            holder.teamIcon.setTag(null);
            holder.teamIcon.setImageResource(imageID);
        } else {
            holder.teamIcon.setImageDrawable(null);
        }
        // Example: textSize 30 gives 30px for the group and team names, 32px for the count, 29px
        // for result and goal, and 31px for the score.
        holder.groupName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
        holder.count.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize + 2);
        holder.result.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize - 1);
        holder.goalResult.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize - 1);
        holder.scoreResult
                .setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 1);
        holder.teamName.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                textSize);
        // An empty group name hides the whole heading layout, so only rows that carry a group name
        // open a visible group.
        if (!TextUtils.isEmpty(bean.myGroupName)) {
            holder.groupLayout.setVisibility(View.VISIBLE);
            holder.groupName.setText(bean.myGroupName);
        } else {
            holder.groupLayout.setVisibility(View.GONE);
            holder.groupName.setText("");
        }
        if (!TextUtils.isEmpty(bean.teamName)) {
            holder.teamName.setText(bean.teamName);
        } else {
            holder.teamName.setText("");
        }
        if (!TextUtils.isEmpty(bean.count)) {
            holder.count.setText(bean.count);
        } else {
            holder.count.setText("");
        }
        if (!TextUtils.isEmpty(bean.result)) {
            holder.result.setText(bean.result);
        } else {
            holder.result.setText("");
        }
        if (!TextUtils.isEmpty(bean.goal)) {
            holder.goalResult.setText(bean.goal);
        } else {
            holder.goalResult.setText("");
        }
        // The score is joined with "" to become text before the check and the display.
        if (!TextUtils.isEmpty(bean.score + "")) {
            holder.scoreResult.setText(bean.score + "");
        } else {
            holder.scoreResult.setText("");
        }

        return convertView;
    }

    /**
     * Only the reference is swapped; size keeps the old count until notifyDataSetChanged runs.
     */
    public void setAdapterData(Vector<GroupRank.GroupRankItem.GroupRankItem2> vecRecommend) {
        this.vecBean = vecRecommend;
    }
}
