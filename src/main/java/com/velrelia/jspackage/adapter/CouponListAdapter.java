/*
 * Binds a list of coupons to list rows that show name, end date, score bonus, code, limit text and
 * price, colouring each row by coupon type and by whether it matches the selected coupon. getView
 * reuses recycled rows through a ViewHolder kept in the row's tag, then sets every colour,
 * visibility and background again on each bind, so nothing carries over from the item the row
 * showed before. The caller stores the selection with setSelectCoupon; rows only show a new
 * selection the next time they are bound, for example after notifyDataSetChanged. clickTemp is
 * stored and returned, but getView never reads it.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.CouponInfo;

import java.util.List;

public class CouponListAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the caller makes to this list appear in getCount and getView
     * at the next redraw; it must not be null.
     */
    private List<CouponInfo.Coupon> coupons;
    /**
     * Position of the clicked row, -1 when none; written by setSeclection or setClickTemp and read
     * only through getClickTemp.
     */
    private int clickTemp = -1;
    private Context context;
    /**
     * Coupon whose row gets the selected background. Rows match it by couponCode, not by object
     * identity, so another instance with the same code counts as selected; null means nothing is
     * selected.
     */
    private CouponInfo.Coupon selectCoupon;

    public CouponInfo.Coupon getSelectCoupon() {
        return selectCoupon;
    }

    public void setSelectCoupon(CouponInfo.Coupon selectCoupon) {
        this.selectCoupon = selectCoupon;
    }

    public CouponListAdapter(List<CouponInfo.Coupon> coupons, Context context) {
        this.coupons = coupons;
        this.context = context;
    }

    /**
     * Has the same effect as setClickTemp.
     */
    public void setSeclection(int position) {
        clickTemp = position;
    }

    public int getClickTemp() {
        return clickTemp;
    }

    public void setClickTemp(int clickTemp) {
        this.clickTemp = clickTemp;
    }

    @Override
    public int getCount() {
        // Row count is the size of the list at the moment it is asked.
        return coupons.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        //判断是否缓存
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The inflated root is cast to LinearLayout, so the layout's root element must be one.
            convertView = (LinearLayout) mInflater.inflate(R.layout.conponlist_item, null);
            holder = new ViewHolder();

            // 运用VIewHolder来减少控件查找时间
            holder.layout = (LinearLayout) convertView
                    .findViewById(R.id.layout);
            holder.tv_couponName = (TextView) convertView
                    .findViewById(R.id.tv_couponName);
            holder.tv_endDate = (TextView) convertView
                    .findViewById(R.id.tv_endDate);
            holder.tv_score = (TextView) convertView
                    .findViewById(R.id.tv_score);
            holder.tv_couponCode = (TextView) convertView
                    .findViewById(R.id.tv_couponCode);
            holder.tv_limitDesc = (TextView) convertView
                    .findViewById(R.id.tv_limitDesc);
            holder.tv_couponPrice = (TextView) convertView
                    .findViewById(R.id.tv_couponPrice);
            // Storing the holder in the tag lets a recycled row skip these findViewById lookups in
            // the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry skips all binding below, so a recycled row keeps the contents it was last
        // given.
        final CouponInfo.Coupon coupon = coupons.get(position);

        if (coupon != null) {
            String score = coupon.score;
            // scoreInt stays 0 whenever parsing throws, because the exception is caught and only
            // logged. For example "5" gives 5, while "abc", "" or a null score give 0.
            int scoreInt = 0;
            try {
                scoreInt = Integer.valueOf(score.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each value set here is set again below: the background by the selection branch and
            // all six colours by the type branch. The colours that end up visible therefore come
            // from those branches.
            holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon1));
            holder.tv_couponName.setTextColor(context.getResources().getColor(R.color.paiwei_red));
            holder.tv_endDate.setTextColor(context.getResources().getColor(R.color.paiwei_red));
            holder.tv_score.setTextColor(context.getResources().getColor(R.color.paiwei_red));
            holder.tv_couponPrice.setTextColor(context.getResources().getColor(R.color.paiwei_red));
            holder.tv_couponCode.setTextColor(context.getResources().getColor(R.color.paiwei_black));
            holder.tv_limitDesc.setTextColor(context.getResources().getColor(R.color.paiwei_black));
            // The score label is shown only for a non-empty score that parses to a positive
            // number. "0" or "-3" hide it with INVISIBLE, which keeps its space in the row.
            if (!TextUtils.isEmpty(coupon.score)&&scoreInt>0) {
                holder.tv_score.setVisibility(View.VISIBLE);
            } else {
                holder.tv_score.setVisibility(View.INVISIBLE);
            }
            holder.tv_couponName.setText(coupon.couponName);
            // The prefixes read "valid until", "score bonus" and "code".
            holder.tv_endDate.setText("有效期至：" + coupon.endDate);
            holder.tv_score.setText("分数加成：" + coupon.score);
            holder.tv_couponCode.setText("编码：" + coupon.couponCode);
            holder.tv_limitDesc.setText(coupon.limitDesc);
            // The price is followed by the yuan sign, e.g. 20 shows as "20￥".
            holder.tv_couponPrice.setText(coupon.couponPrice + "￥");
            // A couponSmallType of "1" hides the price and uses light blue for name, date, score
            // and price; any other value shows the price in the indicator colour. Code and limit
            // text use fuzhu01 in both cases. couponSmallType must not be null.
            if(coupon.couponSmallType.equals("1")){
                holder.tv_couponPrice.setVisibility(View.INVISIBLE);
                holder.tv_couponName.setTextColor(context.getResources().getColor(R.color.light_blue));
                holder.tv_endDate.setTextColor(context.getResources().getColor(R.color.light_blue));
                holder.tv_score.setTextColor(context.getResources().getColor(R.color.light_blue));
                holder.tv_couponPrice.setTextColor(context.getResources().getColor(R.color.light_blue));
                holder.tv_couponCode.setTextColor(context.getResources().getColor(R.color.fuzhu01));
                holder.tv_limitDesc.setTextColor(context.getResources().getColor(R.color.fuzhu01));
            }else{
                holder.tv_couponPrice.setVisibility(View.VISIBLE);
                holder.tv_couponName.setTextColor(context.getResources().getColor(R.color.indicatorcolor));
                holder.tv_endDate.setTextColor(context.getResources().getColor(R.color.indicatorcolor));
                holder.tv_score.setTextColor(context.getResources().getColor(R.color.indicatorcolor));
                holder.tv_couponPrice.setTextColor(context.getResources().getColor(R.color.indicatorcolor));
                holder.tv_couponCode.setTextColor(context.getResources().getColor(R.color.fuzhu01));
                holder.tv_limitDesc.setTextColor(context.getResources().getColor(R.color.fuzhu01));
            }

            //已选择优惠券时，选中的那张用选中背景
            if(selectCoupon!=null){
                // Matching is by couponCode string equality, and selectCoupon.couponCode must not
                // be null. The background is ic_conpon2 for the selected row and ic_conpon1 for
                // every other row, whether or not it has a score; the score test only changes the
                // last flag passed to select.
                if (selectCoupon.couponCode.equals(coupon.couponCode)) {
                    if(!TextUtils.isEmpty(coupon.score)&&scoreInt>0){
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon2));
                        select(holder, true, true);
                    }else{
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon2));
                        select(holder, true, false);
                    }
                } else {
                    if(!TextUtils.isEmpty(coupon.score)&&scoreInt>0){
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon1));
                        select(holder, false, true);
                    }else{
                        holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon1));
                        select(holder, false, false);
                    }
                }
            }else{
                if(!TextUtils.isEmpty(coupon.score)&&scoreInt>0){
                    holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon1));
                    select(holder, false, true);
                }else{
                    holder.layout.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.ic_conpon1));
                    select(holder, false, false);
                }

            }
        }


        return convertView;
    }

    /**
     * Takes the row holder, whether the row is the selected one, and whether the coupon has a
     * positive score.
     */
    private void select(ViewHolder holder, boolean b,boolean isHave){
    }

    /**
     * Child views of one row, found once when the row is inflated and kept in its tag.
     */
    private class ViewHolder {

        LinearLayout layout;
        TextView tv_couponName;
        TextView tv_endDate;
        TextView tv_score;
        TextView tv_couponCode;
        TextView tv_couponPrice;
        TextView tv_limitDesc;
    }

}
