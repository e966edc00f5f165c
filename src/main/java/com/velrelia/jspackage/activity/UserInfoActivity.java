/*
 * Hosts UserInfoFragment full-screen with the action bar hidden, adding it once into
 * user_info_container.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;

import com.lorvorix.R;
import com.velrelia.jspackage.fragment.UserInfoFragment;

/**
 * 个人信息界面: shows UserInfoFragment, the same screen as MainActivity's "me" tab
 */
public class UserInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().hide();
		setContentView(R.layout.activity_user_info);
		// On recreation the fragment manager restores the existing fragment, so adding another
		// would stack a duplicate.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.user_info_container, new UserInfoFragment()).commit();
		}
	}
}
