/*
 * Timer task that clears both of MainActivity's static back-press flags, so a later back press
 * starts a fresh sequence.
 */
package com.garrelin.xinhaodan;

import java.util.TimerTask;

class BackPressResetTask extends TimerTask {

	final MainActivity activity;

	BackPressResetTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		MainActivity.backPressed = false;
		MainActivity.backPressTimerDisabled = false;
	}

}
