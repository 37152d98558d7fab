/*
 * Routes the main screen's buttons. The phone button dials the rescue contact. The message, web
 * and one-key buttons each set a pending flag on MainActivity and then start locating. The record
 * button starts or stops a track line, and the head image and line text open the user-info and
 * track-list screens.
 */
package com.garrelin.xinhaodan;

import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;

class MainClickListener implements View.OnClickListener {
	final MainActivity activity;

	MainClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.phone_button:
			// Dials only when a rescue contact is stored and its number is not empty; ACTION_CALL
			// places the call directly.
			if (activity.rescueContact != null && !"".equals(activity.rescueContact.number)) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ activity.rescueContact.number));
				activity.startActivity(intent);
			}
			break;
		case R.id.message_button:
			// Each pending flag is set before startLocating, so the flag is already in place when
			// locating begins.
			activity.messagePending = true;
			activity.startLocating();
			break;
		case R.id.web_button:
			activity.sharePending = true;
			activity.startLocating();
			break;
		case R.id.onekey_button:
			// One-key sets the SMS flag, starts locating and also dials the rescue number.
			activity.smsPending = true;
			activity.startLocating();
			if (activity.rescueContact != null && !"".equals(activity.rescueContact.number)) {
				// 用intent启动拨打电话
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ activity.rescueContact.number));
				activity.startActivity(intent);
			}
			break;
		case R.id.doline_button:
			// routeRunning picks the action: with no line recording the name popup opens,
			// otherwise the current line is stopped.
			if (!activity.routeRunning) {
				int[] location = new int[2];
				activity.dolineButton.getLocationOnScreen(location);
				// The popup sits just above the button: its top is the button's screen y minus
				// inputViewHeight, so y 1200 with height 300 puts it at 900.
				activity.inputPopup.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
						- activity.inputViewHeight);
			} else {
				activity.dolineButton.setEnabled(false);
				activity.dolineButton.setBackgroundResource(R.drawable.main_stopline_ing_button);
				// The line id comes from the "lid" preference and defaults to 0 when none is
				// stored.
				int lid = activity.preferences.getInt("lid", 0);
				activity.stopLine(lid);
			}
			break;
		case R.id.head_image:
			Intent userInfoIntent = new Intent(activity, UserInfoActivity.class);
			activity.startActivity(userInfoIntent);
			break;
		case R.id.line_text:
			Intent locusIntent = new Intent(activity, LocusActivity.class);
			activity.startActivity(locusIntent);
			break;
		default:
			break;
		}
	}
}
