/* Stand-in for the Baidu map SDK (a renderer): there is no key server, so init always reports the key refused. */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The code posted to onGetPermissionState: the key was refused. */
	public static final int PERMISSION_KEY_REFUSED = 300;

	public BMapManager(Context context) {
	}

	/**
	 * Posts onGetPermissionState(300) on the main looper; always returns false.
	 */
	public boolean init(String key, final MKGeneralListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onGetPermissionState(PERMISSION_KEY_REFUSED);
				}
			});
		}
		return false;
	}
}
