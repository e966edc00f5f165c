/*
 * Binds recruitment orders to list rows. Each row shows the venue picture and name, price, pitch
 * type, team name and icon, headcount, date and time, distance from the user and a status badge.
 * Venue pictures load through the Universal Image Loader singleton with the options below, while
 * team icons come from local drawables resolved by name. Distance needs the user's coordinates
 * from the constructor or the setters, and zero coordinates hide it. getCount returns a cached
 * size that only notifyDataSetChanged refreshes.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.RecruitOrders;
import com.velrelia.jspackage.utils.FangyuanConst;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 招募列表适配器
 */
public class RecruitAdapter extends BaseAdapter {

    private Activity owner;
    private List<RecruitOrders.Recruit> vecBean;
    private View.OnClickListener listener;
    /**
     * Cached count returned by getCount; it is set in the constructor, recomputed in
     * notifyDataSetChanged, and zero when the list is null.
     */
    private int size;

    private double myLongitude;// 我的经度

    private double myLatityde;// 我的纬度

    /**
     * The venue placeholder covers an empty URI, a failure and loading. resetViewBeforeLoading
     * clears a recycled view before its new image arrives. Images are cached in memory and on
     * disc, scaled exactly to the view, decoded as RGB_565, and faded in over 300 ms.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder().
            showImageForEmptyUri(R.drawable.venue_defuly_img).
            showImageOnFail(R.drawable.venue_defuly_img).
            showImageOnLoading(R.drawable.venue_defuly_img).
            resetViewBeforeLoading(true).cacheOnDisc(true).
            cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();// 设置图片以如何的编码方式显示


    protected ImageLoader imageLoader = ImageLoader.getInstance();


    public RecruitAdapter(Activity owner, View.OnClickListener listener,
                          List<RecruitOrders.Recruit> vec,double myLatityde,double myLongitude) {
        this.owner = owner;
        this.listener = listener;
        vecBean = vec;
        this.myLatityde = myLatityde;
        this.myLongitude = myLongitude;
        if (vecBean != null)
            size = vecBean.size();

        // Initializes the image loader singleton with a default configuration built from the
        // activity, before any displayImage call in getView.
        imageLoader.init(ImageLoaderConfiguration.createDefault(owner));// 初始化加载图片
    }

    @Override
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

    @Override
    public Object getItem(int position) {
        return vecBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        CircleImageView img_host;
        TextView venueName,text_date,text_money,venuetype,distance,missNum,teameName;
        ImageView img_photo,order_status;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(owner).inflate(R.layout.recruitlist_item, null);
            holder = new ViewHolder();

            holder.img_host = (CircleImageView) convertView.findViewById(R.id.img_host);
            holder.venueName = (TextView) convertView.findViewById(R.id.venueName);
            holder.text_date = (TextView) convertView.findViewById(R.id.text_date);
            holder.text_money = (TextView) convertView.findViewById(R.id.text_money);
            holder.venuetype = (TextView) convertView.findViewById(R.id.venuetype);
            holder.distance = (TextView) convertView.findViewById(R.id.distance);
            holder.missNum = (TextView) convertView.findViewById(R.id.missNum);
            holder.teameName = (TextView) convertView.findViewById(R.id.teameName);

            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.order_status = (ImageView) convertView.findViewById(R.id.order_status);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecruitOrders.Recruit bean = vecBean.get(position);

        //场馆图片
        if(!TextUtils.isEmpty(bean.venuePicUrl)){
            // A non-empty URL is loaded asynchronously into the view; an empty one gets the
            // placeholder drawable directly.
            imageLoader.displayImage(bean.venuePicUrl,holder.img_photo,
                    options);
        }else{
            holder.img_photo.setImageResource(R.drawable.venue_defuly_img);
        }
        //场馆名称
        if(!TextUtils.isEmpty(bean.venueName)){
            holder.venueName.setText(bean.venueName);
        }else{
            holder.venueName.setText("");
        }

        //费用
        if(!TextUtils.isEmpty(bean.recruitPrice)){
            // The price is shown with a yuan sign in front, so "45" becomes "￥45".
            holder.text_money.setText("￥"+bean.recruitPrice);
        }else{
            holder.text_money.setText("");
        }

        //场地类型
        if(!TextUtils.isEmpty(bean.category)){
            // getVenueType maps the category to a pitch label, and unknown categories give an
            // empty label.
            holder.venuetype.setText(getVenueType(bean.category,"1"));
        }else{
            holder.venuetype.setText("");
        }

        //球队名称
        if(!TextUtils.isEmpty(bean.teamName)){
            holder.teameName.setText(bean.teamName);
        }else{
            holder.teameName.setText("");
        }

        //人数
        if(!TextUtils.isEmpty(bean.total) &&  !TextUtils.isEmpty(bean.count)){
            // Both total and count are needed; total "10" and count "6" give "约10人 已报6人".
            holder.missNum.setText("约"+bean.total+"人 已报"+bean.count+"人");
        }else{
            holder.missNum.setText("");
        }

        if(!TextUtils.isEmpty(bean.teamIcon)){
            // A team icon name that resolves to a positive drawable ID is used. An unresolved name
            // or an empty icon falls back to team_icon_1.
            int imageID = FangyuanConst.getIDforName(owner,bean.teamIcon);
            if(imageID>0){
                holder.img_host.setTag(null);
                holder.img_host.setImageResource(imageID);
            }else{
                holder.img_host.setImageResource(R.drawable.team_icon_1);
            }
        }else{
            holder.img_host.setImageResource(R.drawable.team_icon_1);
        }



        //日期
        if(!TextUtils.isEmpty(bean.date)){
            // For a date of the form yyyy-MM-dd, substring(5) drops the year and hyphen, leaving
            // MM-dd. The weekday text from FangyuanConst.getWeekOfDate1 and startTime-endTime
            // follow it. An empty date leaves the view's previous text.
            holder.text_date.setText(bean.date.substring(5,bean.date.length())+" "+ FangyuanConst.getWeekOfDate1(bean.date.trim())+" "+bean.startTime+"-"+bean.endTime);
        }



        //显示距离，
        if(myLatityde!=0.0 && myLongitude!=0.0) {
            // Distance needs non-zero user coordinates and both item coordinates present. The item
            // strings are parsed with Double.valueOf, which throws NumberFormatException for
            // non-numeric text. GetDistance receives longitude before latitude for each point.
            if(!TextUtils.isEmpty(bean.latitude) && !TextUtils.isEmpty(bean.longitude)){
                holder.distance.setText(FangyuanConst.GetDistance(myLongitude, myLatityde, Double.valueOf(bean.longitude), Double.valueOf(bean.latitude)));
            }else{
                holder.distance.setText("");
            }
        }else{
            holder.distance.setText("");
        }

        // Only status "1" and "2" set an image; other values show no status image.
        holder.order_status.setImageDrawable(null);
        if(!TextUtils.isEmpty(bean.recruitStatus)){
            if(bean.recruitStatus.equals("1")){
                //报名中状态
                holder.order_status.setImageResource(R.drawable.yue_03);
            }else if(bean.recruitStatus.equals("2")){
                //报名成功状态
                holder.order_status.setImageResource(R.drawable.yue_06);
            }

        }
        return convertView;
    }

    public double getMyLatityde() {
        return myLatityde;
    }

    /**
     * Coordinates set here apply only when rows are next bound, so notifyDataSetChanged is needed
     * to update the visible distances.
     */
    public void setMyLatityde(double myLatityde) {
        this.myLatityde = myLatityde;
    }

    public double getMyLongitude() {
        return myLongitude;
    }

    public void setMyLongitude(double myLongitude) {
        this.myLongitude = myLongitude;
    }


    private String getVenueType(String categoryTag,String isHalf) {
        String result = "";
        if(isHalf.equals("0")){
            //整场

        }else if(isHalf.equals("1")){
            //半场

        }

        // Tags 3, 5, 7 and 11 map to three-, five-, seven- and eleven-a-side labels; any other tag
        // leaves result empty.
        if(categoryTag.equals("3")){
            //三人场
            result = "三人场";
        }else if(categoryTag.equals("5")){
            //五人场
            result = "五人场";
        }else if(categoryTag.equals("7")){
            //7人场
            result = "七人场";
        }else if(categoryTag.equals("11")){
            //11人场
            result = "十一人场";
        }

        if(TextUtils.isEmpty(result)){
            result = "";
        }
        return result;
    }
}
