/*
 * Callback that adds the items to a list row's swipe menu.
 */
package com.velrelia.jspackage.listener;

import com.velrelia.jspackage.entity.SwipeMenu;

/**
 * Fills the swipe menu of a SwipeMenuListView row with its items.
 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
