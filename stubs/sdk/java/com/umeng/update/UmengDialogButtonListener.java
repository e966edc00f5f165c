/*
 * Stand-in for the Umeng update SDK's update-dialog button listener; status is the code of the
 * button the user pressed.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {

    void onClick(int status);
}
