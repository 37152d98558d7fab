package com.garrelin.xinhaodan.location;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * Wraps a Baidu LocationClient to take single fixes. The constructor registers this object as the
 * listener and turns on GPS, bd09ll coordinates and no caching. start() asks for a fix, and the
 * first non-null result stops the client and is handed to the callback.
 */
public class LocationHelper implements BDLocationListener {

	private LocationCallback callback;
	private LocationClient client;

	public LocationHelper(Context context, LocationCallback callback) {
		client = new LocationClient(context);
		this.callback = callback;
		client.registerLocationListener(this);
		LocationClientOption options = new LocationClientOption();
		options.setOpenGps(true);
		options.setCoorType("bd09ll");
		options.disableCache(true);
		client.setLocOption(options);
	}

	public void start() {
		if (!client.isStarted()) {
			client.start();
		}
		// The request is made even when the client is already running, so calling start() again
		// asks for a new fix.
		client.requestLocation();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (null != location) {
			// The client stops after the first non-null fix, so each further fix needs another
			// start().
			client.stop();
			callback.onLocationReceived(location);
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {

	}

	public void stop() {
		if (null != client) {
			client.stop();
		}
	}

}
