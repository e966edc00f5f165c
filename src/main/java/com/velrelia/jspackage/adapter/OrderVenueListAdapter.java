/*
 * Gives a list a fixed five rows built from order_venue_list_item. getView only inflates each row
 * once and caches its title, content, author, time and grid views in a holder tag. It sets no text
 * or data on them, and getItem returns null for every position.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.MyGridView;
import com.velrelia.jspackage.entity.GameNotic;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderVenueListAdapter extends BaseAdapter{

    private Context context;
    private List<GameNotic.GameNoticItem> noticItems;

    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public OrderVenueListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count is fixed at five and does not depend on any data.
        return 5;
    }

    @Override
    public Object getItem(int location) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHoler holer = null;
        if (convertView == null) {
            // Inflating against parent with attachToRoot false applies the parent's layout params
            // without adding the view; the list view adds it itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.order_venue_list_item, parent, false);
            holer = new ViewHoler();
            holer.title_text=(TextView)convertView.findViewById(R.id.title_text);
            holer.context_text=(TextView)convertView.findViewById(R.id.content_text);
            holer.author_text = (TextView) convertView.findViewById(R.id.author_text);
            holer.time_text = (TextView) convertView.findViewById(R.id.time_text);
            holer.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }


        return convertView;
    }

    /**
     * The views are found once per inflated row and reused through the view tag when the list
     * recycles the row.
     */
    static class ViewHoler {
        TextView title_text;
        TextView context_text;
        TextView author_text;
        TextView time_text;
        MyGridView gridview;
    }


}
