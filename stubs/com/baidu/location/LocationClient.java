/* Stand-in for the Baidu location SDK (a device): reads the last GPS fix from Android's LocationManager and posts it to the listeners on the main thread. */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void setLocOption(LocationClientOption option) {
		// Nothing reads the options, so they are not stored.
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	/**
	 * Returns 0 when a fix was found and posted, 1 when the client is not started, 2 when the
	 * device has no fix (nothing is delivered then).
	 */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		final BDLocation fix = readFix();
		if (fix == null) {
			return 2;
		}
		final List<BDLocationListener> targets = new ArrayList<BDLocationListener>(listeners);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : targets) {
					listener.onReceiveLocation(fix);
				}
			}
		});
		return 0;
	}

	private BDLocation readFix() {
		if (context == null) {
			return null;
		}
		Location location;
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			if (manager == null) {
				return null;
			}
			location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
		if (location == null) {
			return null;
		}
		float radius = location.hasAccuracy() ? location.getAccuracy() : 0f;
		return new BDLocation(location.getLatitude(), location.getLongitude(), radius, location.getAltitude());
	}
}
