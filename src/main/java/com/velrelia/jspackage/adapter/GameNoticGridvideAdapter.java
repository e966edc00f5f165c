/*
 * Fills a grid with one image per string in pics. Each cell holds a single ImageView, which is
 * kept as the inflated view's tag instead of in a holder class. getView builds the address for
 * each position and hands it, with the shared display options, to the image loader.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lorvorix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 赛事公告的图片格子：每格显示一张图的缩略图，地址为缩略图前缀加图片地址（同 ImagePagerActivity）。
 */
public class GameNoticGridvideAdapter extends BaseAdapter {
    private Context context;
    private List<String> pics;
    /**
     * Prefix placed before each picture address; when it is null or empty, the address is used as
     * given.
     */
    private String thumbnailPic;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public GameNoticGridvideAdapter(Context context, List<String> pics, String thumbnailPic,
            ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.pics = pics;
        this.thumbnailPic = thumbnailPic;
        this.imageLoader = imageLoader;
        this.options = options;
    }

    @Override
    public int getCount() {
        return pics.size();
    }

    @Override
    public Object getItem(int position) {
        return pics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView img;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the cell the grid's layout
            // params without adding it to the grid here.
            convertView = LayoutInflater.from(context).inflate(R.layout.game_notic_grid_item, parent, false);
            img = (ImageView) convertView.findViewById(R.id.img);
            convertView.setTag(img);
        } else {
            img = (ImageView) convertView.getTag();
        }
        String url = pics.get(position);
        if (!TextUtils.isEmpty(thumbnailPic)) {
            // For example, prefix "t/" and picture "a.jpg" give the address "t/a.jpg".
            url = thumbnailPic + url;
        }
        // Runs on every bind, including for reused cells, so a reused cell is always given the
        // address for its new position.
        imageLoader.displayImage(url, img, options);
        return convertView;
    }
}
