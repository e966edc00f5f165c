/*
 * Callback reporting which item the user chose in a picker dialog.
 */
package com.velrelia.jspackage.listener;

/**
 * 选择框回调: pickerType is the key the screen passed to DialogManage.showDialog, result the
 * chosen item's text.
 */
public interface PickerListener {
	void pickerOnclick(String pickerType, String result);
}
