/*
 * Shows two child fragment tabs, the sent-recruit list and the followed-recruit list, inside one
 * reusable fragment view. The root view is inflated once and kept, and the setup in
 * onActivityCreated runs only on the pass that inflated it. That setup looks up children restored
 * by tag, wires the two tab buttons without changing their text, and opens tab 0. setTabSelection
 * hides both children, then adds or shows the chosen one and commits the transaction. onResume
 * reloads existing children when the app's current user id differs from the one cached at setup.
 */
package com.velrelia.jspackage.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvorix.R;
import com.velrelia.jspackage.fragment.MainBaseFragment;
import com.velrelia.jspackage.fragment.MyAttenRecruitFragment;
import com.velrelia.jspackage.fragment.MySendRecruitFragment;

public class MyRecruitActivity extends MainBaseFragment implements
		View.OnClickListener {

	protected TextView middle_leftBtn;
	protected TextView middle_rightBtn;

	private FragmentManager fragmentManager;

	/**
	 * Kept between onCreateView calls, and needLoading records whether the current call inflated
	 * it.
	 */
	private View rootView;
	private boolean needLoading = false;

	private MySendRecruitFragment fragment1;
	private MyAttenRecruitFragment fragment2;

	private String userId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.activity_my_recruit, container,
					false);
			needLoading = true;
		} else {
			needLoading = false;
		}
		// Detaches a reused view from its old parent, because adding a view that already has a
		// parent throws.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (needLoading) {
			// Cached so onResume can tell when another user has signed in.
			userId = app.getUser_2().getUserId();

			fragmentManager = getChildFragmentManager();
			// Restored children are found under the same tags setTabSelection adds them with, so a
			// recreated screen does not add duplicates.
			fragment1 = (MySendRecruitFragment) fragmentManager.findFragmentByTag("fragment1");
			fragment2 = (MyAttenRecruitFragment) fragmentManager.findFragmentByTag("fragment2");

			middle_leftBtn = (TextView) rootView
					.findViewById(R.id.middle_leftBtn);
			middle_rightBtn = (TextView) rootView
					.findViewById(R.id.middle_rightBtn);
			middle_leftBtn.setOnClickListener(this);
			middle_rightBtn.setOnClickListener(this);

			setTabSelection(0);
		}

	}

	public void onResume() {
		super.onResume();
		// 判断是否需要刷新数据;
		if (!TextUtils.isEmpty(userId)
				&& !TextUtils.isEmpty(app.getUser_2().getUserId())
				&& !userId.equals(app.getUser_2().getUserId())) {
			userId = app.getUser_2().getUserId();
			if (fragment1 != null) {
				fragment1.updateData();
			}
			if (fragment2 != null) {
				fragment2.updateData();
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.middle_leftBtn:
			setTabSelection(0);
			break;
		case R.id.middle_rightBtn:
			setTabSelection(1);
			break;
		default:
			break;
		}
	}

	/**
	 * Left tab (index 0) gets rect_bg1 with white text and the right gets rect_bg4 with #e14724
	 * text; index 1 mirrors this with rect_bg2 and rect_bg3.
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况

		hideFragments(transaction);
		switch (index) {

		case 0:

			middle_rightBtn.setBackgroundResource((R.drawable.rect_bg4));
			middle_rightBtn.setTextColor(Color.parseColor("#e14724"));
			middle_leftBtn.setBackgroundResource((R.drawable.rect_bg1));
			middle_leftBtn.setTextColor(Color.parseColor("#ffffff"));
			// 如果fragment1为空，则创建一个并添加到界面上
			if (fragment1 == null) {
				fragment1 = new MySendRecruitFragment();
				transaction.add(R.id.pager, fragment1, "fragment1");
			} else {
				// 如果不为空就直接将它显示出来
				transaction.show(fragment1);
			}
			break;

		case 1:
			middle_leftBtn.setBackgroundResource((R.drawable.rect_bg3));
			middle_leftBtn.setTextColor(Color.parseColor("#e14724"));
			middle_rightBtn.setBackgroundResource((R.drawable.rect_bg2));
			middle_rightBtn.setTextColor(Color.parseColor("#ffffff"));
			if (fragment2 == null) {
				fragment2 = new MyAttenRecruitFragment();
				transaction.add(R.id.pager, fragment2, "fragment2");
			} else {
				transaction.show(fragment2);
			}
			break;
		default:
			break;
		}
		transaction.commit();
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {

		// Only children that have already been created are hidden.
		if (fragment1 != null) {
			transaction.hide(fragment1);
		}
		if (fragment2 != null) {
			transaction.hide(fragment2);
		}
	}

}
