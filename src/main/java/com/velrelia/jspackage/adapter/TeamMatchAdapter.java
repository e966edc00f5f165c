/*
 * Binds each team match record to a row view, turning its match type into a label, a colour and a
 * choice of which sections to show. It also fills in the rank, experience, credit and, for some
 * types, integral values. The record, ranking and pass areas all carry the row's bean as their tag
 * and share one caller-supplied click listener. The pass area also depends on the isMatch flag of
 * the MyTim object passed in.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.MyTim;

import java.util.List;

/**
 * 战队赛事列表：记录、榜单、参赛证
 */
public class TeamMatchAdapter extends BaseAdapter {
    private Activity owner;
    /**
     * Read directly by getCount and getView, so it must be non-null; a caller that changes it
     * should then call notifyDataSetChanged.
     */
    private List<MyTim.timListitem> vecBean;
    /**
     * Only its isMatch flag is read, to decide whether the pass area also needs the row's own team
     * id.
     */
    private MyTim mytim;
    private View.OnClickListener listener;

    public TeamMatchAdapter(Activity owner, View.OnClickListener listener, List<MyTim.timListitem> vec, MyTim mytim) {
        this.owner = owner;
        this.listener = listener;
        this.vecBean = vec;
        this.mytim = mytim;

    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return vecBean.size();
    }

    @Override
    public Object getItem(int i) {
        // No item object is exposed; a click handler reaches the row's bean through the view tags
        // set in getView.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        // Rows are recycled: children are looked up once per inflated view and the holder is kept
        // as its tag for later binds.
        if (view == null) {
            view = LayoutInflater.from(owner).inflate(R.layout.myteam_list_item, null);
            holder = new ViewHolder();
            holder.text_gamename = (TextView) view.findViewById(R.id.text_gamename);
            holder.text_status = (TextView) view.findViewById(R.id.text_status);
            holder.text_jifen = (TextView) view.findViewById(R.id.text_jifen);
            holder.text_paiming = (TextView) view.findViewById(R.id.text_paiming);
            holder.text_jingyan = (TextView) view.findViewById(R.id.text_jingyan);
            holder.text_chengxin = (TextView) view.findViewById(R.id.text_chengxin);
            holder.layout_jilu = (LinearLayout) view.findViewById(R.id.layout_jilu);
            holder.layout_bangdan = (LinearLayout) view.findViewById(R.id.layout_bangdan);
            holder.layout_cansaizheng = (LinearLayout) view.findViewById(R.id.layout_cansaizheng);
            holder.layout1 = (LinearLayout) view.findViewById(R.id.layout1);
            holder.layout2 = (LinearLayout) view.findViewById(R.id.layout2);
            holder.line1 = view.findViewById(R.id.line1);
            holder.line2 = view.findViewById(R.id.line2);
            holder.icon1 = (ImageView) view.findViewById(R.id.icon1);
            holder.text_gametype = (TextView) view.findViewById(R.id.text_gametype);
            holder.text2 = (TextView) view.findViewById(R.id.text2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        MyTim.timListitem bean = vecBean.get(i);
        // The pass area shows only for type 4 with maxProve above zero, and when isMatch is not 1
        // it also needs userTeamId above zero. For example, type 4 with maxProve 2 and userTeamId
        // 0 shows it when isMatch is 1 and hides it otherwise.
        if ((mytim.getIsMatch() == 1 && bean.getMatchType() == 4 && bean.getMaxProve() > 0) || (mytim.getIsMatch() != 1 && bean.getMatchType() == 4 && bean
                .getMaxProve() > 0 && bean.getUserTeamId() > 0)) {
            holder.layout_cansaizheng.setVisibility(View.VISIBLE);
            holder.line2.setVisibility(View.VISIBLE);
        } else {
            holder.layout_cansaizheng.setVisibility(View.GONE);
            holder.line2.setVisibility(View.GONE);
        }
        // These are reset to visible before the type branches, because types 1 and 2 hide them and
        // a recycled view would otherwise keep them hidden.
        holder.line1.setVisibility(View.VISIBLE);
        holder.layout_bangdan.setVisibility(View.VISIBLE);
        // Type 3 shows both middle rows and prefixes the integral count with a plus, so 12 becomes
        // "+12".
        if (bean.getMatchType() == 3) {
            holder.text_gametype.setText("系列赛");
            holder.text_gametype.setBackgroundColor(Color.parseColor("#4c92f1"));
            holder.layout2.setVisibility(View.VISIBLE);
            holder.layout1.setVisibility(View.VISIBLE);
            holder.text2.setText("积分: ");
            holder.text_jifen.setText("+" + bean.getIntegralCount());
        } else if (bean.getMatchType() == 2) {
            holder.text_gametype.setText("擂台赛");
            holder.icon1.setBackgroundResource(R.drawable.myteam_jiangli);
            holder.text_gametype.setBackgroundColor(Color.parseColor("#4ca563"));
            holder.layout2.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.layout_bangdan.setVisibility(View.GONE);
            holder.text2.setText("奖励场次: ");
            holder.text_jifen.setText("0");
            holder.layout1.setVisibility(View.GONE);
        } else if (bean.getMatchType() == 1) {
            holder.text_gametype.setText("挑战赛");
            holder.text_gametype.setBackgroundColor(Color.parseColor("#f15e4c"));
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
            holder.line1.setVisibility(View.GONE);
            holder.layout_bangdan.setVisibility(View.GONE);
        } else if (bean.getMatchType() == 4) {
            holder.text_gametype.setText("系列赛");
            holder.layout1.setVisibility(View.GONE);
            holder.layout2.setVisibility(View.GONE);
        }
        holder.text_gamename.setText(bean.getTimName());
        holder.text_status.setVisibility(View.GONE);
        // Appending an empty string makes a String; a bare int passed to setText would be read as
        // a string resource id.
        holder.text_paiming.setText(bean.getPm() + "");
        holder.text_jingyan.setText("+" + bean.getExperienceCount());
        // A zero count is written as "-0"; any other value is shown as returned, with no sign
        // added.
        if (bean.getCreditValueCount() == 0) {
            holder.text_chengxin.setText("-" + bean.getCreditValueCount());
        } else {
            holder.text_chengxin.setText(bean.getCreditValueCount() + "");
        }
        holder.layout_jilu.setTag(bean);
        holder.layout_bangdan.setTag(bean);
        holder.layout_cansaizheng.setTag(bean);
        holder.layout_jilu.setOnClickListener(listener);
        holder.layout_bangdan.setOnClickListener(listener);
        holder.layout_cansaizheng.setOnClickListener(listener);
        return view;
    }

    static class ViewHolder {
        TextView text_gamename;
        TextView text_paiming;
        TextView text_status;
        TextView text_jifen;
        TextView text_jingyan;
        TextView text_chengxin;
        LinearLayout layout_jilu;
        LinearLayout layout_bangdan;
        LinearLayout layout_cansaizheng;
        LinearLayout layout1, layout2;
        View line1, line2;
        ImageView icon1;
        TextView text_gametype;
        TextView text2;
    }
}
