/*
 * Hides the support action bar right after BaseActivity's setup, so subclasses get everything else
 * from BaseActivity but no visible bar.
 */
package com.velrelia.jspackage.activity;

import android.os.Bundle;

/**
 * Activity的基类, 无标题栏: BaseActivity (application, dialogs, status bar tint) with the action
 * bar hidden, for screens that draw their own head (guide, login).
 */
public class BaseActivityNotActionBar extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
    }
}
