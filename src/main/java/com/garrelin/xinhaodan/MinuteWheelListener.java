/*
 * Sets UserInfoActivity's delayTime to the wheel's zero-based index plus 1 (index 0 gives 1) and
 * shows the value in delayTimeText.
 */
package com.garrelin.xinhaodan;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;

class MinuteWheelListener implements OnWheelChangedListener {
	final UserInfoActivity activity;

	MinuteWheelListener(UserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		activity.delayTime = newValue + 1;
		activity.delayTimeText.setText(String.valueOf(activity.delayTime));
	}
}
