/*
 * Backs an expandable list of a group-stage schedule. Each group is a DateGroupItem that shows its
 * round name and an expand or collapse label, and its children are WCGroupMatch entries from that
 * item's calendar list. The child rows show both teams' names and badge icons, the kick-off time
 * and an optional date header. All text sizes are raw pixel offsets from one size given at
 * construction. Views are reused through two holder types, one for group rows and one for child
 * rows.
 */
package com.velrelia.jspackage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.customui.CircleImageView;
import com.velrelia.jspackage.entity.WCGroupMatch;
import com.velrelia.jspackage.entity.WCGroupSchedule;
import com.velrelia.jspackage.utils.FangyuanConst;

import java.util.List;

/**
 * 小组赛日程适配器
 */
public class ScheduleAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<WCGroupSchedule.GroupItem.DateGroupItem> data;
	private int textSize;

	public ScheduleAdapter(Context context, List<WCGroupSchedule.GroupItem.DateGroupItem> data, int textSize) {
		this.context = context;
		this.data = data;
		this.textSize = textSize;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		//根据父位置、子位置获取子对象
		return data.get(groupPosition).getList().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		//获取子对象ID
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ViewHolder2 viewHolder = null;
		if (convertView == null) {
			//获取子对象视图
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_list_child_item, null);
			viewHolder = new ViewHolder2();
			viewHolder.dateName = (TextView) convertView.findViewById(R.id.dateName);
			viewHolder.groupLayout2 = (LinearLayout) convertView.findViewById(R.id.groupLayout2);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			viewHolder.hostName = (TextView) convertView.findViewById(R.id.hostName);
			viewHolder.homeicon = (CircleImageView) convertView.findViewById(R.id.homeicon);
			viewHolder.visitName = (TextView) convertView.findViewById(R.id.visitName);
			viewHolder.visiticon = (CircleImageView) convertView.findViewById(R.id.visiticon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder2) convertView.getTag();

		}
		// Every element of getCalendarDate() must be a WCGroupMatch, or this cast fails.
		WCGroupMatch bean = (WCGroupMatch) data.get(groupPosition).getCalendarDate().get(childPosition);

		String url = bean.getHostIcon();
		String url2 = bean.getVisitIcon();
		int imageID = FangyuanConst.getIDforName(context, url);
		// When no icon resource matches, the icon is cleared so a recycled view does not keep the
		// badge it showed before.
		if (imageID > 0) {
			viewHolder.homeicon.setTag(null);

			viewHolder.homeicon.setImageResource(imageID);

		} else {
			viewHolder.homeicon.setImageDrawable(null);
		}
		int imageID2 = FangyuanConst.getIDforName(context, url2);
		if (imageID2 > 0) {
			viewHolder.visiticon.setTag(null);

			viewHolder.visiticon.setImageResource(imageID2);

		} else {
			viewHolder.visiticon.setImageDrawable(null);
		}
		// The date header row is shown only for matches that carry a date, as the weekday from
		// FangyuanConst.getWeekOfDate, then "·", then the date; otherwise it is hidden with GONE.
		if (!TextUtils.isEmpty(bean.getMydate())) {
			viewHolder.groupLayout2.setVisibility(View.VISIBLE);
			viewHolder.dateName.setText(FangyuanConst.getWeekOfDate(bean.getMydate())+"·"+bean.getMydate());
		} else {
			viewHolder.groupLayout2.setVisibility(View.GONE);
			viewHolder.dateName.setText("");
		}

		if (!TextUtils.isEmpty(bean.getTime())) {
			viewHolder.time.setText(bean.getTime());
		} else {
			viewHolder.time.setText("");
		}
		// With textSize 30, the date and both team names are 29 px and the time is 25 px.
		viewHolder.dateName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		viewHolder.time.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-5);
		viewHolder.hostName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		viewHolder.visitName.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize-1);
		if (!TextUtils.isEmpty(bean.getHostTeam())) {
			viewHolder.hostName.setText(bean.getHostTeam());
		} else {
			viewHolder.hostName.setText("");
		}
		if (!TextUtils.isEmpty(bean.getVisitTeam())) {
			viewHolder.visitName.setText(bean.getVisitTeam());
		} else {
			viewHolder.visitName.setText("");
		}
		return convertView;
	}

	/**
	 * The child count comes from the same calendar list that getChildView reads.
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		//获取子对象的个数
		return data.get(groupPosition).getCalendarDate().size();
	}

	@Override
	public Object getGroup(int groupPosition) {

		//获取父对象
		return data.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		//获取父对象的个数
		return data.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		//获取父对象的ID
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		ViewHolder1 viewHolder = null;
		if (convertView == null) {
		//获取父对象视图
			convertView = LayoutInflater.from(context).inflate(R.layout.schedule_list_group_item, null);
			viewHolder = new ViewHolder1();
			viewHolder.roundName = (TextView) convertView.findViewById(R.id.roundName);
			viewHolder.mgroupimage = (TextView) convertView.findViewById(R.id.mGroupimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder1) convertView.getTag();
		}
		// The round name is one pixel larger than the base size.
		viewHolder.roundName.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize+1);
		if (!TextUtils.isEmpty(data.get(groupPosition).getRoundName())) {
			viewHolder.roundName.setText(data.get(groupPosition).getRoundName());
		} else {
			viewHolder.roundName.setText("");
		}

		// The label names the action a tap will take: "收起" (collapse) while the group is expanded
		// and "展开" (expand) while it is collapsed.
		viewHolder.mgroupimage.setText("收起");
		if (!isExpanded) {
			viewHolder.mgroupimage.setText("展开");
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions, so they are reported as not stable.
		return false;
	}


	static class ViewHolder2 {
		TextView dateName;
		LinearLayout  groupLayout2;
		TextView time;
		TextView hostName;
		CircleImageView homeicon;
		TextView visitName;
		CircleImageView visiticon;
		TextView roundName;
	}


	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are reported as not selectable, so the list treats them as disabled entries.
		return false;
	}
	static class ViewHolder1 {
		TextView roundName;
		TextView mgroupimage;
	}
}
