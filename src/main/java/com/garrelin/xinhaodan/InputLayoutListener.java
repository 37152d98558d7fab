package com.garrelin.xinhaodan;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures the input view once on first layout.
 */
class InputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	final MainActivity activity;

	InputLayoutListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// inputViewHeight holds the measured height; the check runs this only while it is still 0
		// or less.
		if (activity.inputViewHeight <= 0) {
			activity.inputViewHeight = activity.inputView.getHeight();
			activity.inputView.setVisibility(View.VISIBLE);
			// The popup was only shown so it could be measured, so it is dismissed again.
			activity.inputPopup.dismiss();
		}
	}
}
