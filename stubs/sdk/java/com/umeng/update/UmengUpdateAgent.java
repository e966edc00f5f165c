/*
 * Stand-in for the Umeng update SDK's UmengUpdateAgent. There is no update service here, so
 * update() offers no update and shows no dialog. The dialog listener the app sets is kept
 * (getDialogListener()) so that a test can answer it as the user of the update dialog would.
 */
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    private static UmengDialogButtonListener dialogListener;

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
    }

    public static void update(Context context) {
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static UmengDialogButtonListener getDialogListener() {
        return dialogListener;
    }
}
