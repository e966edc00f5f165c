/*
 * Shows a list of ExtremeSelect options, each as a row with its content text and a check icon. A
 * row's selected look comes from the item's own isSelect flag. Callers therefore change the
 * selection by updating the items and refreshing the list. checkPosition is a separate index that
 * callers can store and read back, and getView does not consult it.
 */
package com.velrelia.jspackage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.ExtremeSelect;

import java.util.List;

public class ExtremeAdapter extends BaseAdapter {

    /**
     * Starts at -1 and changes only through setCheckPosition.
     */
    private int checkPosition = -1;
    private Context context;
    private List<ExtremeSelect> citys;

    public ExtremeAdapter(Context context, List<ExtremeSelect> citys) {
        this.context = context;
        this.citys = citys;
    }

    public int getCheckPosition() {
        return checkPosition;
    }

    public void setCheckPosition(int checkPosition) {
        this.checkPosition = checkPosition;
    }

    @Override
    public int getCount() {
        return citys.size();
    }

    @Override
    public Object getItem(int location) {
        return citys.get(location);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
	@Override
    public View getView(int position, View convertView, ViewGroup parent) {

    	ViewHoler holer = null;
        if (convertView == null) {
            // Inflating against the parent without attaching it lets the row take its layout
            // parameters from the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.select_city_list_item, parent,
                    false);
            holer = new ViewHoler();
            holer.city_name = (TextView) convertView.findViewById(R.id.city_name);
            holer.check_icon = (ImageView) convertView.findViewById(R.id.check_icon);
            convertView.setTag(holer);
        } else {
            holer = (ViewHoler) convertView.getTag();
        }
        String city = citys.get(position).getContent();
        holer.city_name.setText(city);
        // Both branches set the icon and the text colour, so a recycled row never keeps the
        // previous item's highlight.
        if (citys.get(position).isSelect()) {
            holer.check_icon.setVisibility(View.VISIBLE);
            holer.city_name.setTextColor(context.getResources().getColor(R.color.cyan_text_color));
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so unselected names stay aligned
            // with selected ones.
            holer.check_icon.setVisibility(View.INVISIBLE);
            holer.city_name.setTextColor(context.getResources().getColor(R.color.title));
        }
        return convertView;
    }

    static class ViewHoler {
        ImageView check_icon;
        TextView city_name;

    }

}
