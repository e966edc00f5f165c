/*
 * Helpers for ListView sizing and empty states. setListViewHeightBasedOnChildren fixes a list's
 * height to the total height of its rows, so the list shows every row without scrolling itself.
 * The three setEmpty methods share the same steps for different list types. Each inflates the
 * listview_empty layout and fills in its text and optional image. It then adds that layout to the
 * list's parent and registers it as the list's empty view, so the list widget decides which of the
 * two is visible.
 */
package com.velrelia.jspackage.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lorvorix.R;
import com.velrelia.jspackage.customui.PinnedHeaderListView;

/**
 * Listview 工具类
 */
public class ListviewUtils {
    /**
     * Each row is built fresh with a null convertView and measured, so the cost grows with the
     * number of rows.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView数据适配器
        ListAdapter listAdapter = listView.getAdapter();
        // Without an adapter there is nothing to measure, and the layout params are left
        // unchanged.
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        // measure(0, 0) passes MeasureSpec UNSPECIFIED on both axes, so each row reports its
        // natural height without regard to the list's width.
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
            // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // 计算子项View 的宽高
            listItem.measure(0, 0);
            // 统计所有子项的总高度
            totalHeight += listItem.getMeasuredHeight();
        }

        // The list must already have layout params (it has been added to a parent or given
        // params), since the next line writes to them.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers sit only between rows, so there are count - 1 of them. Example: 3 rows of 40 px
        // with a 2 px divider give 120 + 4 = 124, then 129 after the extra 5. An empty adapter
        // gives -2 + 5 = 3.
        params.height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        params.height+=5;
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);


    }

    /**
     * After this call the empty view and the list are siblings, and the adapter's item count
     * decides which one shows.
     */
    public static void setEmptyListView(Context context, ListView listView, String content, int imgResid) {
        // Inflated without a parent, so the layout root's own params are dropped. The MATCH_PARENT
        // params set next take their place.
        View empty = LayoutInflater.from(context).inflate(R.layout.listview_empty,null );
        empty.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView contentText = (TextView) empty.findViewById(R.id.voteEmptyText);
        ImageView empty_img = (ImageView) empty.findViewById(R.id.empty_img);
        // 0 is never a valid resource id, so passing 0 keeps the image defined in the layout.
        if (imgResid != 0) {
            empty_img.setImageResource(imgResid);
        }
        // Next the view is added to the list's parent, which must be a ViewGroup. Each call adds
        // one more view there, so repeated calls leave several.
        contentText.setText(content);

        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);

    }
    /**
     * Same steps as setEmptyListView, for PinnedHeaderListView.
     */
    public static void setEmptyPinnedHeaderListView(Context context, PinnedHeaderListView listView, String content, int imgResid) {
        View empty = LayoutInflater.from(context).inflate(R.layout.listview_empty,null );
        empty.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView contentText = (TextView) empty.findViewById(R.id.voteEmptyText);
        ImageView empty_img = (ImageView) empty.findViewById(R.id.empty_img);
        if (imgResid != 0) {
            empty_img.setImageResource(imgResid);
        }
        contentText.setText(content);

        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);

    }
    /**
     * Same steps again, using the pull-to-refresh wrapper's own parent and its setEmptyView.
     */
    public static void setEmptyPullToRefreshListView(Context context, PullToRefreshListView listView, String content, int imgResid) {
        View empty = LayoutInflater.from(context).inflate(R.layout.listview_empty,null );
        empty.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView contentText = (TextView) empty.findViewById(R.id.voteEmptyText);
        ImageView empty_img = (ImageView) empty.findViewById(R.id.empty_img);
        if (imgResid != 0) {
            empty_img.setImageResource(imgResid);
        }
        contentText.setText(content);

        ((ViewGroup) listView.getParent()).addView(empty);
        listView.setEmptyView(empty);

    }
}
