/*
 * Base fragment for the app's screens: after a process restart it restores the logged-in user into
 * the application object, and it saves that user again whenever state is saved. It also holds an
 * image loader with shared display options and a loading dialog, which stays null until
 * onActivityCreated runs. Subclasses use the dialog helpers while a request runs. They call
 * loginOut to confirm a message and then open the login screen, with the result coming back to
 * them under their own request code.
 */
package com.velrelia.jspackage.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.UserLoginActivity;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.ActivityAnimator;
import com.velrelia.jspackage.customui.CustomDialog;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class MainBaseFragment extends Fragment {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected CustomLoadingDialog loadingDialog;
	CustomDialog customDialog;
	/**
	 * One placeholder drawable covers loading, failure and empty URIs. Images are cached in memory
	 * and on disk, scaled exactly, decoded as RGB_565 to halve memory per pixel against ARGB_8888,
	 * and faded in over 300 ms.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.picture_default)
			.showImageOnFail(R.drawable.picture_default)
			.showImageOnLoading(R.drawable.picture_default)
			.resetViewBeforeLoading(true)
			.cacheOnDisc(true)
			.cacheInMemory(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.displayer(new FadeInBitmapDisplayer(300)).build();
	protected ExampleApplication app;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the hosting application to be ExampleApplication; subclasses and
		// onSaveInstanceState read the user, city and token data through this reference.
		app = (ExampleApplication) getActivity().getApplication();
		// 获取上一次的状态
		if (savedInstanceState != null) {
			// These keys match the ones written in onSaveInstanceState. A saved state that holds
			// no user finishes the activity instead of running without one.
			User user = (User) savedInstanceState.get("User");
			String currCity = savedInstanceState.getString("currCity");
			String UserJson = savedInstanceState.getString("UserJson");
			if (null != user) {
				app.setUser(user);
				app.setUserJsonString(UserJson);
				app.setCurrCity(currCity);
			} else {
				getActivity().finish();
			}
		}
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The loader is configured with defaults built from the hosting activity before any
		// subclass displays images.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		loadingDialog = new CustomLoadingDialog(getActivity(), "正在加载...");
	}

	/**
	 * 获得状态栏的高度
	 * 
	 * @return
	 */
	protected int getStatusBarHeight() {
		// getIdentifier returns 0 for an unknown name, so the height falls back to 0 on a platform
		// without the "status_bar_height" dimension.
		int result = 0;
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 显示正在加载Dialog
	 * 
	 * @param content
	 *            显示内容
	 */
	protected void showLoadingProgressDialog(String content) {
		Log.i("baseshowDialog", "baseshowDialog: " + toString());
		if (loadingDialog != null && !loadingDialog.isShowing())
			loadingDialog.show();
		// A null or empty content keeps the dialog's current text.
		if (!TextUtils.isEmpty(content)) {
			loadingDialog.setDialogContent(content);
		}
	}

	/**
	 * 关闭正在加载Dialog
	 */
	protected void dissmissLoadingProgressDialog() {
		if (loadingDialog != null && loadingDialog.isShowing())
			loadingDialog.dismiss();
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without a user nothing is stored, so a later restore finds no "User" entry and onCreate
		// finishes the activity.
		if (app.getUser_2() == null)
			return;
		// 将数据保存
		outState.putParcelable("User", app.getUser_2());
		outState.putString("currCity", app.getCurrCity());
		outState.putString("UserJson", app.getUserJsonString());
	}

	protected void loginOut(String message, final int code) {
		// Only the ok_bto button starts the login activity, using the caller's code so the result
		// returns to this fragment under it; any click dismisses the dialog.
		customDialog = new CustomDialog(getActivity(), message, "确定",
				new CustomDialog.ConfirmDialogListener() {
					@Override
					public void onDialogClick(View v) {
						switch (v.getId()) {
						case R.id.ok_bto:
							Intent intent = new Intent(getActivity(),
									UserLoginActivity.class);
							startActivityForResult(intent, code);
							ActivityAnimator anim = new ActivityAnimator();
							anim.slideTopBottomAnimation(getActivity());
							break;
						}
						customDialog.dismiss();
					}
				});
		customDialog.show();
	}
}
