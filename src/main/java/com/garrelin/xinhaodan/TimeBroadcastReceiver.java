package com.garrelin.xinhaodan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrelin.xinhaodan.util.AppGlobals;

/**
 * Forwards each received broadcast to LocationService's handler as message 1; it does nothing if
 * no service is running.
 */
public class TimeBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppGlobals.locationService != null) {
			AppGlobals.locationService.getHandler().sendEmptyMessage(1);
		}
	}

}
