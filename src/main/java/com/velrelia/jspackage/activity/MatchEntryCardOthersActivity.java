/*
 * Shows the activity_match_entry_card_others layout as a full activity, with no data loading or
 * listeners.
 */
package com.velrelia.jspackage.activity;

import android.app.Activity;
import android.os.Bundle;

import com.lorvorix.R;

public class MatchEntryCardOthersActivity extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_match_entry_card_others);
	}
	
}
