/*
 * Builds AlertDialogs for the app's pickers. Item pickers hand the chosen text back together with
 * the caller's picker type. The team flag picker shows the shared static list through the shared
 * static adapter in a four-column grid, so the screen must fill list before calling
 * showTeamFlagDialog. The adapter's selection persists between dialogs until the next call
 * overwrites it. The rules dialog renders HTML and shows nothing when the content is empty.
 */
package com.velrelia.jspackage.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.entity.TeamFlagBean;
import com.velrelia.jspackage.listener.PhotoFlagListener;
import com.velrelia.jspackage.listener.PickerListener;
import com.velrelia.jspackage.listener.SelectTeamFlagListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择框: item pickers (sex, city, match type...), the team flag picker and the rules notice.
 */
public class DialogManage {

	/**
	 * 内置队旗: position i is "team_icon_" + (i + 1).
	 */
	public static int[] teamflag = {R.drawable.team_icon_1, R.drawable.team_icon_2, R.drawable.team_icon_3,
			R.drawable.team_icon_4, R.drawable.team_icon_5, R.drawable.team_icon_6, R.drawable.team_icon_7,
			R.drawable.team_icon_8, R.drawable.team_icon_9, R.drawable.team_icon_10, R.drawable.team_icon_11,
			R.drawable.team_icon_12, R.drawable.team_icon_13, R.drawable.team_icon_14, R.drawable.team_icon_15,
			R.drawable.team_icon_16, R.drawable.team_icon_17, R.drawable.team_icon_18};

	/**
	 * The team flag picker's items, filled by the screen: the built-in flags, then at most one
	 * uploaded picture.
	 */
	public static List<TeamFlagBean> list = new ArrayList<TeamFlagBean>();

	/**
	 * The team flag picker's grid; the screen marks an uploaded picture as chosen through it.
	 */
	public static TeamFlagAdapter adapter = new TeamFlagAdapter();

	/**
	 * Shows data to pick from under title, with current checked; the picked text goes to
	 * listener.pickerOnclick(pickerType, text).
	 */
	public static void showDialog(Activity activity, String title, final List<String> data, final String pickerType,
			String current, final PickerListener listener) {
		// The array keeps data's order, so the index which in the click callback maps back through
		// data.get(which).
		String[] items = data.toArray(new String[data.size()]);
		// data.indexOf(current) is -1 when current is null or not in data, which leaves no item
		// checked. When data has duplicates, the first match is checked.
		new AlertDialog.Builder(activity)
				.setTitle(title)
				.setSingleChoiceItems(items, data.indexOf(current), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog is dismissed before the listener runs, so it is already
						// closing when the listener opens anything new.
						dialog.dismiss();
						listener.pickerOnclick(pickerType, data.get(which));
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	/**
	 * Shows the flags of list with position marked; a tapped flag goes to
	 * flagListener.selectTeamFlag, "上传队旗" to photoListener.selectPhotoFlag.
	 */
	public static void showTeamFlagDialog(Activity activity, int position, final SelectTeamFlagListener flagListener,
			final PhotoFlagListener photoListener) {
		// Frames the current flag before the grid is built. A position of -1, or one outside list,
		// frames nothing.
		adapter.setSelectPosition(position);
		GridView grid = new GridView(activity);
		// Four flags per row: 18 built-in flags plus one uploaded picture make 19 cells in 5 rows.
		grid.setNumColumns(4);
		grid.setAdapter(adapter);
		// create() is used instead of show() so the item listener below can hold the dialog and
		// dismiss it.
		final AlertDialog dialog = new AlertDialog.Builder(activity)
				.setTitle("选择队旗")
				.setView(grid)
				.setNeutralButton("上传队旗", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog button closes the dialog on its own before the photo flow
						// starts.
						photoListener.selectPhotoFlag();
					}
				})
				.setNegativeButton("取消", null)
				.create();
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Stored on the shared adapter; the next showTeamFlagDialog call replaces it with
				// its own position argument.
				adapter.setSelectPosition(position);
				dialog.dismiss();
				// The position is an index into list, not into teamflag. The two agree only for
				// the built-in flags at the front of list.
				flagListener.selectTeamFlag(position);
			}
		});
		dialog.show();
	}

	/**
	 * 参赛须知 (the text may be HTML).
	 */
	public static void showRulesDialog(Activity activity, String content) {
		// TextUtils.isEmpty is true for null and "", so no dialog appears without content. Text
		// made only of spaces still shows.
		if (TextUtils.isEmpty(content)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setTitle("参赛须知")
				.setMessage(Html.fromHtml(content))
				.setPositiveButton("我知道了", null)
				.show();
	}

	/**
	 * The flags of list; the chosen one is framed.
	 */
	public static class TeamFlagAdapter extends BaseAdapter {
		/**
		 * -1 frames no flag until setSelectPosition is called.
		 */
		private int selectPosition = -1;

		/**
		 * Does not call notifyDataSetChanged; the new frame shows the next time the grid binds its
		 * views.
		 */
		public void setSelectPosition(int selectPosition) {
			this.selectPosition = selectPosition;
		}

		@Override
		public int getCount() {
			// Reads the static list directly, so any change to list shows the next time the grid
			// asks for views.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled view. The grid only gets back views built below, so the cast
			// holds.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = new ImageView(parent.getContext());
				// A 56dp cell with 4dp padding leaves 48dp for the image. At density 2 the cell is
				// 112px with 8px padding.
				int size = DisplayUtil.dip2px(parent.getContext(), 56);
				int pad = DisplayUtil.dip2px(parent.getContext(), 4);
				imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
				imageView.setPadding(pad, pad, pad, pad);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			TeamFlagBean bean = list.get(position);
			// An uploaded picture has an image path and is loaded by the app's shared image
			// loader. A built-in flag has only a resource id.
			if (!TextUtils.isEmpty(bean.getImagePath())) {
				ExampleApplication.imageLoader.displayImage(bean.getImagePath(), imageView, ExampleApplication.options);
			} else {
				imageView.setImageResource(bean.getResourceId());
			}
			// Set on every bind, so a recycled view never keeps the frame of another position.
			imageView.setBackgroundResource(position == selectPosition ? R.drawable.custom_line5 : R.drawable.custom_line2);
			return imageView;
		}
	}
}
