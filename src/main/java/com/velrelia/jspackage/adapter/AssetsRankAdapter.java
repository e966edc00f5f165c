/*
 * Renders ranking rows with a rank number, team name, helper name and a team icon drawn from a
 * local drawable resource whose name is stored in teamIcon. Like the other list adapters here, the
 * count is cached in size and refreshed only by notifyDataSetChanged. All text sizes are pixel
 * values derived from the textSize passed to the constructor.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.AssetsRank;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;

public class AssetsRankAdapter extends BaseAdapter {
    private Activity owner;
    private List<AssetsRank.AssetsRankItem> vecBean;

    private int size;
    private int textSize;

    /**
     * Only owner, the list and textSize are kept; the listener and handler arguments are not
     * stored.
     */
    public AssetsRankAdapter(Activity owner, View.OnClickListener listener, List<AssetsRank.AssetsRankItem> vec, Handler handler, int textSize) {
        this.textSize = textSize;
        this.owner = owner;
        this.vecBean = vec;
        if (vecBean != null) {
            this.size = vecBean.size();
        }
    }

    /**
     * Recounts the list before notifying, so getCount reflects additions only after this call.
     */
    public void notifyDataSetChanged() {
        size = 0;
        if (vecBean != null) {
            size = vecBean.size();
        }
        super.notifyDataSetChanged();

    }

    public int getCount() {
        return size;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.assetsrank_list_item, null);
            holder = new ViewHolder();
            holder.count = (TextView) convertView.findViewById(R.id.count);
            holder.teamName = (TextView) convertView.findViewById(R.id.teamName);
            holder.player = (TextView) convertView.findViewById(R.id.player);
            holder.teamIcon = (CircleImageView) convertView.findViewById(R.id.teamIcon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AssetsRank.AssetsRankItem bean = vecBean.get(position);

        String url = bean.teamIcon;
        // teamIcon is treated as a resource name, and the icon is set only when a positive
        // resource ID is found for it.
        int imageID = FangyuanConst.getIDforName(owner, url);
        if (imageID > 0) {
            holder.teamIcon.setTag(null);
            holder.teamIcon.setImageResource(imageID);
        }

        // The rank number is drawn 2 pixels larger than the name columns.
        holder.count.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize + 2);
        holder.teamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.player.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Positions 0 to 2, that is ranks 1 to 3, are red and all others grey.
        if (position < 3) {
            holder.count.setTextColor(Color.RED);
        } else {
            holder.count.setTextColor(Color.GRAY);
        }

        // The addition happens before the string concatenation, so position 0 shows "1" rather
        // than "01".
        holder.count.setText(position + 1 + "");

        // Null or empty names are cleared explicitly so a recycled row does not keep the previous
        // entry's text.
        if (!TextUtils.isEmpty(bean.teamName)) {
            holder.teamName.setText(bean.teamName);
        } else {
            holder.teamName.setText("");
        }
        if (!TextUtils.isEmpty(bean.helperName)) {
            holder.player.setText(bean.helperName);
        } else {
            holder.player.setText("");
        }

        return convertView;
    }

    static class ViewHolder {
        TextView count, teamName, player;
        CircleImageView teamIcon;
    }
}
