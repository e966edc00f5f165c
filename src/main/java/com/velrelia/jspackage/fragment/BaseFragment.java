/*
 * Base class for fragments hosted by CompetitionMainActivity. It gives subclasses the shared image
 * loader and display options, the application object, a loading dialog, and references to the
 * action bar's custom widgets. onSaveInstanceState stores the user and city, and onCreate puts
 * them back into the application after recreation. The navigation fields are null until
 * onActivityCreated looks them up, so subclasses may use them only after that callback.
 */
package com.velrelia.jspackage.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.CompetitionMainActivity;
import com.velrelia.jspackage.app.ExampleApplication;
import com.velrelia.jspackage.customui.CustomLoadingDialog;
import com.velrelia.jspackage.entity.Game;
import com.velrelia.jspackage.entity.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

public class BaseFragment extends Fragment{
	
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	protected ExampleApplication app;
	protected Game.GameItem currGameItem;

	protected CustomLoadingDialog loadingDialog;
	
	protected ImageButton navLeftBtn;
	protected ImageButton navRightBtn;
	protected ProgressBar navRightpro;
	protected TextView navTitleText;
	protected TextView middle_leftBtn;
	protected TextView middle_rightBtn;
	protected LinearLayout middlelayout;
	
	/**
	 * Shows picture_default while loading, for an empty URI and on failure, and caches in memory
	 * and on disk. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's 4, so a 100×100 image
	 * takes 20,000 bytes. Images fade in over 300 ms.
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
	.displayer(new FadeInBitmapDisplayer(300))
	.build();
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	app = (ExampleApplication) getActivity().getApplication();
		loadingDialog = new CustomLoadingDialog(getActivity(),"正在加载...");
    	// Runs only on recreation. onSaveInstanceState writes "User" only when a user exists, so a
    	// bundle saved while logged out has none, and the host activity is finished instead of
    	// restored.
    	if(savedInstanceState != null){
    		final User user = (User) savedInstanceState.get("User");
    		final String currCity = savedInstanceState.getString("currCity");
    		final String userJson = savedInstanceState.getString("UserJson");
    		if(user != null){
    			app.setUser(user);
    			app.setUserJsonString(userJson);
    			app.setCurrCity(currCity);
    		}else{
    			getActivity().finish();
    		}
    	}
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    	// Requires the host to be both an ActionBarActivity and a CompetitionMainActivity whose
    	// action bar has a custom view holding these ids. Otherwise the casts or the lookups
    	// throw.
    	ActionBarActivity aba = ((ActionBarActivity)getActivity());
    		currGameItem = ((CompetitionMainActivity) getActivity()).getBean();
    	navLeftBtn = (ImageButton) aba.getSupportActionBar().getCustomView().findViewById(R.id.navLeftBtn);
    	navRightBtn = (ImageButton) aba.getSupportActionBar().getCustomView().findViewById(R.id.navRightBtn);
		navRightpro = (ProgressBar) aba.getSupportActionBar().getCustomView().findViewById(R.id.navRightpro);
		navTitleText = (TextView) aba.getSupportActionBar().getCustomView().findViewById(R.id.mytext);
		
		middle_leftBtn = (TextView) aba.getSupportActionBar().getCustomView().findViewById(R.id.middle_leftBtn);
		middle_rightBtn = (TextView) aba.getSupportActionBar().getCustomView().findViewById(R.id.middle_rightBtn);
		middlelayout = (LinearLayout) aba.getSupportActionBar().getCustomView().findViewById(R.id.middlelayout);
	}
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
    	super.onSaveInstanceState(outState);
    	if(app.getUser_2() != null){
    		outState.putParcelable("User", app.getUser_2());
        	outState.putString("currCity", app.getCurrCity());
        	outState.putString("UserJson", app.getUserJsonString());
    	}
    }
    
    protected void showLoadingProgressDialog(String content){
		// Skipped while the activity is finishing. The dialog is shown only if not already
		// visible, but its text is updated on every call, so repeated calls just change the
		// message.
		if(!getActivity().isFinishing()){
			if(loadingDialog != null && !loadingDialog.isShowing()){
				loadingDialog.show();
			}
			loadingDialog.setDialogContent(content);
		}
	}
	protected void dissmissLoadingProgressDialog(){
		if(loadingDialog != null && loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	 @Override
      public void onDestroy(){
		 super.onDestroy();
		 // Dismisses any dialog still showing so it does not outlive the fragment's host window.
		 if(loadingDialog != null && loadingDialog.isShowing()){
			 dissmissLoadingProgressDialog();
		 }
		 
	 }
}
