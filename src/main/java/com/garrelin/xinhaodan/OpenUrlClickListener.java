/*
 * Dialog button listener that opens its stored url with an ACTION_VIEW intent started from
 * MainActivity.
 */
package com.garrelin.xinhaodan;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class OpenUrlClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final String url;

	OpenUrlClickListener(MainActivity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e) {
		}
	}
}
