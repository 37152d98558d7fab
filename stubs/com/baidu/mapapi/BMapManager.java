/* Stand-in for the Baidu map SDK (a renderer): there is no key server, so init always reports the key refused. */
package com.baidu.mapapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BMapManager {

	/** The code posted to onGetPermissionState: the key was refused. */
	public static final int PERMISSION_KEY_REFUSED = 300;

	private final Context context;
	private String key;

	public BMapManager(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the key and posts onGetPermissionState(300) on the main looper; always returns false.
	 */
	public boolean init(String key, final MKGeneralListener listener) {
		this.key = key;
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

	public String getKey() {
		return key;
	}

	public Context getContext() {
		return context;
	}
}
