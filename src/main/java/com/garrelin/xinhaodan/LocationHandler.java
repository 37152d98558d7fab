/*
 * Message handler for LocationService: what 1 starts the location tracker, what 2 cancels the
 * alarm and stops the service, and other codes are ignored.
 */
package com.garrelin.xinhaodan;

import android.os.Handler;
import android.os.Message;

class LocationHandler extends Handler {
	final LocationService service;
	
	LocationHandler(LocationService service) {
		this.service = service;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			service.locationTracker.start();
			break;
		case 2:
			service.cancelAlarm();
			service.stopSelf();
			break;
		default:
			break;
		}
	}
}
