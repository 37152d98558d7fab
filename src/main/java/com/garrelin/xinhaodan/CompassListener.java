/*
 * Turns the activity's compass image to follow each sensor reading by animating from the last
 * stored angle to the negated new reading about the image's centre.
 */
package com.garrelin.xinhaodan;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

class CompassListener implements SensorEventListener {
	final MainActivity activity;

	CompassListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float heading = event.values[0];
		RotateAnimation rotAni = new RotateAnimation(activity.heading, -heading,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		rotAni.setDuration(200L);
		// Fill-after keeps the image at the end angle once the 200 ms animation finishes instead
		// of snapping back.
		rotAni.setFillAfter(true);
		activity.compassImage.startAnimation(rotAni);

		// Stored negated so that the next animation starts where this one ended; readings of 10
		// then 30 rotate from -10 to -30.
		activity.heading = -heading;
	}

}
