/*
 * Logs the action of each broadcast it receives and sends the same extras out again under the
 * app's own action.
 */
package com.velrelia.jspackage.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrelia.jspackage.utils.ZBLog;

/**
 * 接收极光推送的自定义消息 (registered in the manifest for JPush's message-received action) and hands it
 * on to the screens as Constant.Broadcast.JPUSH_ACTION: MainActivity then marks the "me" tab.
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ZBLog.e("JPushReceiver", "接收到" + intent.getAction() + "广播");
		// putExtras copies every extra of the received intent, so listeners read the data under
		// the same keys; only the action changes.
		context.sendBroadcast(new Intent(Constant.Broadcast.JPUSH_ACTION).putExtras(intent));
	}
}
