/*
 * Base screen for the app: it puts the signed-in user back after the process is recreated, builds
 * a custom action bar, tints the status bar and records each screen with the analytics agent. In
 * onCreate it first copies the user, current city and user JSON from a non-null saved bundle into
 * the shared application object, or finishes the screen if no user was saved. onSaveInstanceState
 * writes those values only while a user is signed in. Each screen adds itself to the application's
 * activity list on creation and removes itself in onDestroy. Subclasses share one loading dialog
 * through the show/dismiss helpers, and loginOut passes its code to the login screen starter.
 */
package com.velrelia.jspackage.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.customui.Dialog;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.velrelia.jspackage.utils.SystemBarTintManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity的基类
 */
public class BaseActivity extends ActionBarActivity {
    /**
     * Cast from getApplication in onCreate; it holds the user, city, request queue and the list of
     * open screens that every subclass reads.
     */
    protected ExampleApplication app;
    /**
     * One dialog per screen, reused by both the submit and loading helpers, which only change its
     * text.
     */
    protected CustomLoadingDialog loadingDialog;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The same placeholder is used for an empty URI, a failure and while loading. The view is
     * reset before each load, so a reused view does not show its old image. Images are cached in
     * memory and on disk and scaled exactly to the view. RGB_565 takes 2 bytes per pixel instead
     * of 4, and each image fades in over 300 ms.
     */
    protected DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(R.drawable.venue_defuly_img)
            .showImageOnFail(R.drawable.venue_defuly_img)
            .showImageOnLoading(R.drawable.venue_defuly_img)
            .resetViewBeforeLoading(true)
            .cacheOnDisc(true)
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .displayer(new FadeInBitmapDisplayer(300))
            .build();

    /**
     * Found in the custom action bar view in onCreate, so subclasses may use them only after
     * super.onCreate returns.
     */
    protected ImageButton navLeftBtn;
    protected ImageButton navRightBtn;
    protected TextView navTitleText;
    protected TextView next;
    /**
     * Set by loginOut so its click listener can dismiss the dialog it belongs to.
     */
    CustomDialog customDialog;
    protected SystemBarTintManager tintManager;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (ExampleApplication) getApplication();

        // A non-null bundle means the screen is being recreated and the application object may
        // have lost its user. The user is restored here, before subclass code reads it. With no
        // saved user there is nothing to show, so the screen closes.
        if (savedInstanceState != null) {
            User user = (User) savedInstanceState.get("User");
            String currCity = savedInstanceState.getString("currCity");
            String UserJson = savedInstanceState.getString("UserJson");
            if (user != null) {
                app.setUser(user);
                app.setUserJsonString(UserJson);
                app.setCurrCity(currCity);
            } else {
                finish();
            }
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        // Shows only the custom view; the title, home button and logo come from R.layout.actionbar
        // instead.
        getSupportActionBar().setDisplayOptions(android.support.v7.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.actionbar);
        navLeftBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.navLeftBtn);
        navRightBtn = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.navRightBtn);
        navTitleText = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext);
        next = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.next);
        loadingDialog = new CustomLoadingDialog(this, "正在加载...");
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Registered here and removed in onDestroy, so the list holds only screens that have not
        // been destroyed.
        app.activityList.add(this);
        app.logAct();
        // FLAG_TRANSLUCENT_STATUS exists only from API 19.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
        }
        // Colours the area behind the translucent status bar; the navigation bar is left untinted.
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(false);
        tintManager.setStatusBarTintResource(R.color.statusbar_bg);//通知栏所需颜色
    }

    /**
     * Sets or clears only the translucent-status bit and leaves the other window flags unchanged;
     * for example, on=false ANDs the flags with the bit's complement.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name is the runtime subclass name, so each screen is reported separately; it is
        // paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    /**
     * 显示提交数据进度条
     */
    protected void showSubmitProgressDialog() {
        // Skipped while the screen is closing. The dialog is shown only if it is hidden, but its
        // text is replaced either way, so repeated calls update the text without stacking dialogs.
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loadingDialog.setDialogContent("正在提交...");
        }
    }


    /**
     * 关闭提交进度条
     */
    protected void dissmissSubmitProgressDialog() {
        // Dismisses only a showing dialog, so calling it when nothing is shown does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * 显示加载数据进度条
     */
    protected void showLoadingProgressDialog(String content) {
        if (!isFinishing()) {
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            loadingDialog.setDialogContent(content);
        }
    }

    /**
     * 关闭加载进度条
     */
    protected void dissmissLoadingProgressDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Each call builds a new dialog and replaces the field. The code is handed with this screen to
     * the login starter; CapitalActivity passes 5.
     */
    protected void loginOut(String message, final int code) {
        customDialog = new CustomDialog(this, message, "确定", new CustomDialog.ConfirmDialogListener() {
            @Override
            public void onDialogClick(View v) {
                switch (v.getId()) {
                    case R.id.ok_bto:
                        StartActivityUtils.startLoginActivity(BaseActivity.this, code);
                        break;
                    default:
                        break;
                }
                // Runs for any button; only ok_bto also starts the login screen.
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing, so its window does not outlive the screen.
        if (loadingDialog != null && loadingDialog.isShowing())
            dissmissLoadingProgressDialog();
        app.activityList.remove(this);

    }

    /**
     * 显示错误提示对话框
     *
     * @param msg
     */
    protected void showError(String msg) {
        // Both callbacks are empty, so the dialog only informs and nothing runs after it closes.
        Dialog.showRadioDialog(this, msg, new Dialog.DialogClickListener() {

            @Override
            public void confirm() {
            }

            @Override
            public void cancel() {
            }
        });
    }

    /**
     * Same restore rule as in onCreate, applied again after onStart.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            User user = (User) savedInstanceState.get("User");
            String currCity = savedInstanceState.getString("currCity");
            String UserJson = savedInstanceState.getString("UserJson");
            if (user != null) {
                app.setUser(user);
                app.setUserJsonString(UserJson);
                app.setCurrCity(currCity);
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the values only for a signed-in user; otherwise "User" is missing and the
        // recreated screen finishes itself.
        if (app.getUser_2() != null) {
            outState.putParcelable("User", app.getUser_2());
            outState.putString("currCity", app.getCurrCity());
            outState.putString("UserJson", app.getUserJsonString());
        }
    }

}
