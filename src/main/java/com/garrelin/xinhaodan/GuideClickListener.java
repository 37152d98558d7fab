/*
 * Handles a tap on the guide screen: it opens LoginActivity, stores "guideOpen" as false and
 * closes the guide.
 */
package com.garrelin.xinhaodan;

import android.content.Intent;
import android.view.View;

class GuideClickListener implements View.OnClickListener {
	final GuideActivity guideActivity;

	GuideClickListener(GuideActivity guideActivity) {
		this.guideActivity = guideActivity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(guideActivity, LoginActivity.class);
		guideActivity.startActivity(intent);
		// commit() writes the flag synchronously, so it is stored before finish() ends the guide
		// activity.
		guideActivity.prefs.edit().putBoolean("guideOpen", false).commit();
		guideActivity.finish();
	}

}
