/*
 * Shows a fixed array of strings as a single-choice list. The row whose text equals selectStr gets
 * a check icon, and each row gets a top, middle or bottom background by its position. The three
 * static arrays are preset message sets that callers can pass in as data. The selection is kept
 * only as text, so callers change it with setSelectStr and then refresh the list.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;

public class MatchLanguageListAdapter extends BaseAdapter{
	
	private Context context ;
	public String selectStr ;//选中的文字内容
	/**
	 * Row texts. The position passed to getView, getItem and getSelectContent must be within this
	 * array's bounds.
	 */
	public String[] languageStr ;
	
	/**
	 * Preset challenge messages usable as the data argument.
	 */
	public static String[] venueLanguage = {"场已订好,等你来战!","踢场好球,多个朋友!","自认为实力还不错的,速速下单应战!","哥是球场扛把子,你敢应战不!"};
	public static String[] matchLanguage = {"哥已应战，放马过来！","我队已接受贵队约战。","我队已备战完毕，坐等！","即日开战，我队何惧之有！"};
	/**
	 * Preset cancellation reasons. The second entry begins with a space, which matters for the
	 * equality check against selectStr.
	 */
	public static String[] unsubscribe = {"下大雨，去不了"," 计划有变，日期变更","人不够","其他"};	
	
	public String getSelectStr() {
		return selectStr;
	}

	public void setSelectStr(String selectStr) {
		this.selectStr = selectStr;
	}

	public MatchLanguageListAdapter(Context context, String selectStr,String[] data) {
		super();
		this.context = context;
		this.selectStr = selectStr;
		this.languageStr = data ;
	}

	@Override
	public int getCount() {
		return languageStr.length;
	}
	
	public String getSelectContent(int position){
		return languageStr[position];		
	}

	@Override
	public Object getItem(int location) {
		return languageStr[location];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHoler holer ;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.match_language_list_item, parent, false);
			holer = new ViewHoler();
			holer.payname_text = (TextView)convertView.findViewById(R.id.payname_text);
			holer.check_tag = (ImageView)convertView.findViewById(R.id.check_tag);	
			holer.bgLayout = (LinearLayout)convertView.findViewById(R.id.bgLayout);
			convertView.setTag(holer);
		}else {
			holer = (ViewHoler)convertView.getTag();
		}
		holer.payname_text.setText(languageStr[position]);
		// The match is by exact string equality, so any row whose text equals selectStr is
		// checked, and none is checked when no text matches.
		if (selectStr.equals(languageStr[position])) {
			holer.check_tag.setVisibility(View.VISIBLE);
			holer.check_tag.setImageResource(R.drawable.check_icon);
		}else {
			// INVISIBLE rather than GONE keeps the icon's space, so row text does not shift when
			// the selection moves.
			holer.check_tag.setVisibility(View.INVISIBLE);
		}
		if (position == 0) {//第一个
			// In a one-element list the single row takes the top background, because this branch
			// is checked first.
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_top_selector);
		}else if (position == languageStr.length-1) {//最后一个
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_bottom_selector);	
		}else {//中间
			holer.bgLayout.setBackgroundResource(R.drawable.list_item_middle_selector);	
		}
		return convertView;
	}
	
	static class ViewHoler{
		LinearLayout bgLayout ;
		ImageView check_tag ;
		TextView payname_text ;
	}


}
