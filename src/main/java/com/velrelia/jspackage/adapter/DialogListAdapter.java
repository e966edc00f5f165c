/*
 * Shows a list of strings in a dialog, colouring the entry that equals the selected string and
 * giving the last row a bottom background. Each getView call inflates a new row and ignores
 * convertView, so no state carries between rows.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorvorix.R;

import java.util.List;

/**
 * <p/>
 * dialog里的列表适配器
 *
 * @file DialogListAdapter
 */
public class DialogListAdapter extends BaseAdapter{
    private List<String> items;
    private Context context;
    /**
     * Compared with equals in getView. A null or unmatched value highlights no row, and if several
     * entries equal it they are all highlighted.
     */
    private String selectItem;

    public DialogListAdapter(Context context, List<String> items, String selectItem){
        this.items=items;
        this.context=context;
        this.selectItem=selectItem;
    }
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        // Inflating against the parent with attach set to false applies the parent's layout params
        // without adding the view to it.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.dialog_list_item, parent, false);

        TextView itemText = (TextView) itemView.findViewById(R.id.itemText);

        itemText.setText(items.get(i));

        if (items.get(i).equals(selectItem)) {
            itemText.setTextColor(context.getResources().getColor(
                    R.color.cyan_text_color));
        } else {
            itemText.setTextColor(context.getResources().getColor(
                    R.color.title));
        }
        // The last row uses the bottom selector and every other row uses the middle one, so a
        // one-item list shows only the bottom style.
        if (i == items.size() - 1) {
            itemText.setBackgroundResource(R.drawable.list_item_bottom_selector);
        } else {
            itemText.setBackgroundResource(R.drawable.list_item_middle_selector);
        }

        return itemView;
    }
}
