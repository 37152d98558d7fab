/*
 * Handles clicks for a LocusActivity: the left button finishes the activity and any other view id
 * is ignored.
 */
package com.garrelin.xinhaodan;

import android.view.View;

class BackClickListener implements View.OnClickListener {
	final LocusActivity activity;

	BackClickListener(LocusActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
