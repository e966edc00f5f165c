/*
 * A support-library fragment that stores the host activity's `ExampleApplication` in `app` during
 * `onCreate`, for subclasses to use afterwards.
 */
package com.velrelia.jspackage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrelia.jspackage.app.ExampleApplication;

public class SortBaseFragment extends Fragment {
	protected ExampleApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		app=((ExampleApplication) getActivity().getApplication());
	}


}
