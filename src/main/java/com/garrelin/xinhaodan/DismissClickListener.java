/*
 * Dialog click listener whose onClick is empty, so pressing the button triggers no action of its
 * own.
 */
package com.garrelin.xinhaodan;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;

	DismissClickListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
