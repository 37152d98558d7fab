/*
 * A background service that reports the device location for one track while that track id is
 * positive. onStartCommand reads the track id and url from the intent, replaces them with stored
 * preference values when the user is logged in, and loads the current user. It then either stops,
 * or creates a LocationHelper and schedules a repeating broadcast to TimeBroadcastReceiver. Each
 * fix sent to onLocationReceived updates the main activity's views, when AppGlobals holds one, and
 * enqueues an upload request. onDestroy stops the helper and cancels the alarm.
 */
package com.garrelin.xinhaodan;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.format.DateUtils;

import com.baidu.location.BDLocation;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.location.LocationCallback;
import com.garrelin.xinhaodan.location.LocationHelper;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.network.HttpResult;
import com.garrelin.xinhaodan.network.RequestFactory;
import com.garrelin.xinhaodan.network.RequestTask;
import com.garrelin.xinhaodan.network.TaskEnvironment;
import com.garrelin.xinhaodan.network.TaskHost;
import com.garrelin.xinhaodan.network.TaskParams;
import com.garrelin.xinhaodan.network.TaskQueueManager;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.util.AppUtils;

public class LocationService extends Service implements LocationCallback, TaskHost {

	/**
	 * Built when the service object is constructed, before onCreate runs; other code reaches it
	 * through getHandler.
	 */
	private Handler handler = new LocationHandler(this);

	LocationHelper locationTracker;
	private int lineId;
	private String url;
	private UserInfo currentUser;
	private AlarmManager alarmManager;
	private PendingIntent pendingIntent;

	private SharedPreferences prefs;

	public Handler getHandler() {
		return handler;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Publishes this instance in AppGlobals so other components can reach the running service.
		AppGlobals.locationService = this;
		alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		prefs = getSharedPreferences("xinhaodan", Context.MODE_PRIVATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			lineId = intent.getIntExtra("lid", 0);
			url = intent.getStringExtra("url");
		}

		if (AppUtils.isLoggedIn(this)) {
			AppGlobals.userId = prefs.getInt("uid", 0);
			AppGlobals.token = prefs.getString("token", "");
			// When the user is logged in, these stored values replace whatever was read from the
			// intent just above.
			lineId = prefs.getInt("lid", 0);
			url = prefs.getString("url", "");
		}

		UserDao userDao = new UserDao(this);
		// currentUser supplies delayTime for the alarm period, so it has to be loaded before
		// scheduleAlarm runs.
		currentUser = userDao.getUserById(AppGlobals.userId);

		// A track id of 0 or less means there is nothing to record, so the service stops itself.
		if (lineId <= 0) {
			stopSelf();
		} else {

			// Repeated start commands reuse the existing tracker instead of creating another one.
			if (locationTracker == null) {
				locationTracker = new LocationHelper(this, this);
			}

			scheduleAlarm();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The repeat period is delayTime minutes: a delayTime of 5 gives 5 × 60000 = 300000 ms between
	 * broadcasts.
	 */
	private void scheduleAlarm() {
		// Cancelling first stops a restart from leaving the earlier repeating alarm running next
		// to the new one.
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}

		Intent intent = new Intent(this, TimeBroadcastReceiver.class);
		intent.setAction("com.garrelin.xinhaodan");
		pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		// Fires now, then repeats every user-configured interval in minutes
		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS * currentUser.delayTime, pendingIntent);
	}

	final void cancelAlarm() {
		if (pendingIntent != null) {
			alarmManager.cancel(pendingIntent);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onLocationReceived(BDLocation location) {
		System.out.println("Service----->" + location.getLongitude() + ":" + location.getLatitude());
		// Fixes are forwarded only while a positive track id is set; otherwise the service shuts
		// itself down.
		if (lineId > 0) {
			if (AppGlobals.mainActivity != null) {
				AppGlobals.mainActivity.updateLocationViews(location);
			}
			uploadLocation(location.getLatitude(), location.getLongitude());
		} else {
			stopSelf();
		}
	}

	private void uploadLocation(double lat, double lng) {
		RequestFactory requestFactory = RequestFactory.getInstance();
		TaskParams params = requestFactory.buildSaveLocusNotes(lineId, lat, lng);

		TaskEnvironment environment = new TaskEnvironment(this);
		TaskQueueManager.enqueue(new RequestTask(environment, params));
	}

	@Override
	public void onDestroy() {
		if (locationTracker != null) {
			locationTracker.stop();
		}
		cancelAlarm();
		super.onDestroy();
	}

	@Override
	public void onRequestFinished(HttpResult result) {
		// No reply leads to any action; item 106 and all others fall through unchanged.
		switch (result.itemId) {
		case 106:
			break;

		default:
			break;
		}
	}

	@Override
	public Context getContext() {
		return this;
	}
}
