/*
 * Binds report rows from a list of Matchreport items. The image loader and display options come
 * from the caller. Each row is inflated once with a ViewHolder in its tag, and every bind loads
 * the report's picture address into the row's image and sets its title. Item ids are plain
 * positions.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.entity.Matchreport;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 赛事报道列表：每行一篇报道的图片与标题，点击由 ReportFragment 打开报道网页。
 */
public class MatchReportAdapter extends BaseAdapter {

	private Activity owner;
	private List<Matchreport.MatchreportItem> vecBean;
	/**
	 * Supplied by the caller rather than taken from ExampleApplication, so the caller chooses the
	 * loader and the options applied to every report image.
	 */
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public MatchReportAdapter(Activity owner, List<Matchreport.MatchreportItem> vec,
			ImageLoader imageLoader, DisplayImageOptions options) {
		this.owner = owner;
		this.vecBean = vec;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	@Override
	public int getCount() {
		return vecBean.size();
	}

	@Override
	public Object getItem(int position) {
		return vecBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(owner).inflate(R.layout.match_report_item, parent, false);
			holder = new ViewHolder();
			holder.report_img = (ImageView) convertView.findViewById(R.id.report_img);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Matchreport.MatchreportItem bean = vecBean.get(position);
		// getPictures is passed to the loader as one address string.
		imageLoader.displayImage(bean.getPictures(), holder.report_img, options);
		holder.title_text.setText(bean.getTitle());
		return convertView;
	}

	static class ViewHolder {
		ImageView report_img;
		TextView title_text;
	}
}
