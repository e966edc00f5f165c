/*
 * Reuses DateListAdapter with its third constructor argument set to true. It also marks every item
 * in the given list as bookable, which changes the caller's items in place.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;

import com.velrelia.jspackage.entity.DateListItem;

import java.util.List;

/**
 * 设置时间界面的星期list适配器: DateListAdapter in its setting mode (weekday only, no date).
 */
public class DateWeekListAdapter extends DateListAdapter {

    public DateWeekListAdapter(Activity owner, List<DateListItem> vec) {
        super(owner, vec, true);
        // Every weekday can be set, so none is shown greyed out as not bookable.
        for (DateListItem item : vec) {
            item.setIskeyue(true);
        }
    }
}
