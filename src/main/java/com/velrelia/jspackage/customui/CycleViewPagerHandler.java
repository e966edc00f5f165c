/*
 * A Handler that stores a Context and adds no message handling of its own.
 */
package com.velrelia.jspackage.customui;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler{
	Context context ;
	public CycleViewPagerHandler(Context context){
		this.context=context;
	}
}
