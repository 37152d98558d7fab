/*
 * Marks MainActivity as loading, starts its location tracker, then checks for an app update.
 */
package com.garrelin.xinhaodan;

class MainStartRunnable implements Runnable {
	final MainActivity activity;

	MainStartRunnable(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// 直接开启定位
		activity.loading = true;
		activity.locationTracker.start();

		// 检测版本更新
		activity.checkForUpdate();
	}
}
