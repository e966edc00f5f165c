/*
 * Base activity for edit screens. It restores the logged-in user and current city into the
 * application object and installs a custom action bar view, whose left button, right button and
 * title subclasses reach through protected fields. It also registers itself in the application's
 * activity list. Subclasses drive one reusable loading dialog through the show and dismiss helpers
 * and call loginOut to send the user to the login screen. The keys "User" and "currCity" written
 * in onSaveInstanceState are the ones read back in onCreate and onRestoreInstanceState.
 */
package com.velrelia.jspackage.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.User;
import com.velrelia.jspackage.utils.StartActivityUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

/**
 * Activity基类，用于完成通用功能
 *
 */
public class EditBaseActivity extends ActionBarActivity {

	protected ExampleApplication app;
	protected ImageLoader imageLoader = ImageLoader.getInstance(); 
	/**
	 * Shared image display options. The venue placeholder is shown while loading, on failure and
	 * for empty URIs. Images are cached in memory and on disc, scaled to exactly the target size,
	 * decoded as RGB_565 and faded in over 300 ms.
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
			.displayer(new FadeInBitmapDisplayer(300)).build(); 
	/**
	 * Created once in onCreate and reused by both show helpers, which only change its text when it
	 * is already showing.
	 */
	protected CustomLoadingDialog loadingDialog;
	protected Button navLeftBtn;
	protected Button navRightBtn;
	protected TextView editTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (ExampleApplication) this.getApplication();
		
		// A non-null bundle means the activity is being recreated, so the saved user and city are
		// put back into the application. A bundle without a user finishes the activity.
		if(savedInstanceState != null){
			User user = (User) savedInstanceState.get("User");
			String currCity = savedInstanceState.getString("currCity");
			if(user != null){
				app.setUser(user);
				app.setCurrCity(currCity);
			} else {
				finish();
			}
		} 
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		// Only the custom view is shown, so the home, title and logo options set above have no
		// visible part. The buttons and title below live inside that view and can only be found
		// after setCustomView.
		getSupportActionBar().setDisplayOptions(getSupportActionBar().DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.action_bar_edit_title);
		
        navLeftBtn = (Button) getSupportActionBar().getCustomView().findViewById(R.id.navNewLeftBtn);
        navRightBtn = (Button) getSupportActionBar().getCustomView().findViewById(R.id.navNewRightBtn);
        editTitle = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.editTitle);

		
		
		loadingDialog = new CustomLoadingDialog(this, "正在加载...");
		// The activity is added to the application's activity list here, and onDestroy removes it.
		app.activityList.add(this);
	}
	protected void onResume() {
		super.onResume();
		// Page start here is paired with page end in onPause. Both are keyed by the concrete
		// subclass name, so each screen is reported separately.
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
		app.activityList.remove(this);
		super.onDestroy();
	}
	
	/**
	 * If the dialog is already showing, only its text changes to the submitting message. Nothing
	 * happens once the activity is finishing.
	 */
	protected void showSubmitProgressDialog() {
		if(!isFinishing()){
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
			loadingDialog.setDialogContent("正在提交...");
		}
	}
	
	/**
	 * Both dismiss helpers do nothing when the dialog is absent or already hidden, so they can be
	 * called on every response path.
	 */
	protected void dissmissSubmitProgressDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	protected void showLoadingProgressDialog(String content) {
		if(!isFinishing()){
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
			loadingDialog.setDialogContent(content);
		}
	}
	
	protected void dissmissLoadingProgressDialog() {
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
 
	
	CustomDialog customDialog;
	/**
	 * The listener dismisses whatever the customDialog field holds at click time. Only the ok
	 * button starts the login screen, and code is handed on to StartActivityUtils.
	 */
	protected void loginOut(String message, final int code){
		customDialog = new CustomDialog(this, 
				message,
				"确定", new CustomDialog.ConfirmDialogListener(){
			@Override
			public void onDialogClick(View v) {
				switch (v.getId()) {
				case R.id.ok_bto:
					StartActivityUtils.startLoginActivity(EditBaseActivity.this,code);
					break;

				default:
					break;
				}
				customDialog.dismiss();
			}
		});
	    customDialog.show();
	}
	
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Same restore rule as in onCreate: the user and city go back into the application, or the
		// activity finishes when no user was saved.
		if(savedInstanceState != null){
			User user = (User) savedInstanceState.get("User");
			String currCity = savedInstanceState.getString("currCity");
			if(user != null){
				app.setUser(user);
				app.setCurrCity(currCity);
			} else {
				finish();
			}
		} 
	}
	
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State is written only while a user is logged in. With no user the keys are absent, and a
		// recreated activity then finishes in onCreate.
		if(app.getUser_2() != null){
			outState.putParcelable("User", app.getUser_2());
			outState.putString("currCity", app.getCurrCity());
		}
	}
	
}
