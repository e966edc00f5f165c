/*
 * Steps through four guide images, one per tap, decoding the next image and recycling the one it
 * replaces so only the shown bitmap stays loaded. The tap after the fourth image saves the
 * installed package's versionCode under "config"/"versionCode", starts MainActivity with
 * "forguide" set to true, and finishes. If the package lookup throws, no image or click listener
 * is set.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.lorvorix.R;
import com.velrelia.jspackage.utils.ConfigFileUtils;

/**
 * 首次安装新版本，APP引导界面
 */
public class GuideActivity extends Activity {
	ImageView guideImage;
	/**
	 * Zero-based index of the image on screen, from 0 to 3.
	 */
	int select=0;
	private Bitmap bitmap1; 
	private Bitmap bitmap2;
	private Bitmap bitmap3;
	private Bitmap bitmap4;
	private Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide2);
		guideImage=(ImageView) findViewById(R.id.img);
		res=getResources();
		bitmap1 = BitmapFactory.decodeResource(res,R.drawable.guide1);
		try{
		PackageInfo pinfo=getPackageManager().getPackageInfo(
														"com.lorvorix", 
														PackageManager.GET_CONFIGURATIONS);
		// Captured as a final String so the click listener can save it when the guide ends.
		final String  versionCode=String.valueOf(pinfo.versionCode);
		guideImage.setImageBitmap(bitmap1);
		guideImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the fourth image is shown (select 3), 3+1 >= 4 ends the guide instead of
				// advancing.
				if ((select+1)>=4) {
					ConfigFileUtils.save(GuideActivity.this, "config",
	    					"versionCode",versionCode);
					Intent intent = new Intent(GuideActivity.this,MainActivity.class);
    				intent.putExtra("forguide", true);
    				startActivity(intent);
					finish();
					if (bitmap3!=null&& !bitmap3.isRecycled()) {
						bitmap3.recycle();
						bitmap3 = null;
					}
				}else{
					select=select+1;
					if (select==1) {
						bitmap2 = BitmapFactory.decodeResource(res,R.drawable.guide2); 
						guideImage.setImageBitmap(bitmap2); 
						if (bitmap1!=null&& !bitmap1.isRecycled()) {
							bitmap1.recycle();
							bitmap1 = null;
						}
					}else if (select==2) {
						bitmap3 = BitmapFactory.decodeResource(res,R.drawable.guide3); 
						guideImage.setImageBitmap(bitmap3); 
						if (bitmap2!=null&& !bitmap2.isRecycled()) {
							bitmap2.recycle();
							bitmap2 = null;
						}
					}else if (select==3) {
						bitmap4 = BitmapFactory.decodeResource(res,R.drawable.guide4); 
						guideImage.setImageBitmap(bitmap4); 
						if (bitmap3!=null&& !bitmap3.isRecycled()) {
							bitmap3.recycle();
							bitmap3 = null;
						}
					}
				}
			}
		});
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
