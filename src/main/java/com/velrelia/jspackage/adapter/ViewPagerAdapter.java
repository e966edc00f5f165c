/*
 * Serves a fixed list of already inflated page views to a ViewPager. instantiateItem attaches the
 * stored view itself and returns it as the page key, which is why isViewFromObject compares by
 * identity and destroyItem detaches that same object. Only the last page gets behavior: a button
 * that runs goHome.
 */
package com.velrelia.jspackage.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.lorvorix.R;
import com.velrelia.jspackage.activity.MainActivity;
import com.velrelia.jspackage.utils.ConfigFileUtils;

import java.util.List;

/**
 * 新版引导页: the pages of the guide; the last page's button ends the guide as GuideActivity
 * does: the installed versionCode is saved and MainActivity opens with "forguide".
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	private Activity activity;

	public ViewPagerAdapter(List<View> views, Activity activity) {
		this.views = views;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		// The last page's layout must contain start_btn, because the lookup result is used without
		// a null check. A page instantiated again gets a fresh listener in place of the old one.
		if (position == views.size() - 1) {
			View start = view.findViewById(R.id.start_btn);
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					goHome();
				}
			});
		}
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	private void goHome() {
		try {
			// When the package is not found nothing is saved, yet MainActivity still opens below.
			int versionCode = activity.getPackageManager().getPackageInfo("com.lorvorix", 0).versionCode;
			ConfigFileUtils.save(activity, "config", "versionCode", String.valueOf(versionCode));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		Intent intent = new Intent(activity, MainActivity.class);
		intent.putExtra("forguide", true);
		activity.startActivity(intent);
		// Finishing takes the guide off the back stack, so Back from MainActivity does not return
		// here.
		activity.finish();
	}
}
