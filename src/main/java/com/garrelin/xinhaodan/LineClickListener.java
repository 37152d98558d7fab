/*
 * Routes taps from LineActivity's title bar: the left button closes the screen, the right one
 * opens ShareLocusActivity with the current locus id under "lid", and other views are ignored.
 */
package com.garrelin.xinhaodan;

import android.content.Intent;
import android.view.View;

class LineClickListener implements View.OnClickListener {
	final LineActivity lineActivity;

	LineClickListener(LineActivity lineActivity) {
		this.lineActivity = lineActivity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_button:
			lineActivity.finish();
			break;
		case R.id.right_button: {
			Intent intent = new Intent(lineActivity, ShareLocusActivity.class);
			intent.putExtra("lid", lineActivity.locus.lid);
			lineActivity.startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
