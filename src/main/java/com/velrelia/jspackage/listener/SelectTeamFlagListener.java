/*
 * Callback reporting the team flag position chosen in the flag dialog.
 */
package com.velrelia.jspackage.listener;

/**
 * 队旗选择回调: the position chosen in DialogManage.list (built-in flags first, then an uploaded
 * picture).
 */
public interface SelectTeamFlagListener {
	void selectTeamFlag(int iconPostion);
}
