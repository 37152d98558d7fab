/*
 * Every test class extends this one. The static block starts the server on a system-chosen port
 * and stores its URL in the xinhaodan.server system property. freshApp resets the app's statics
 * before each test so that no state carries over. start and next build screens and then settle
 * their background work before any assert; next also follows the intent that the previous screen
 * fired. loginToMain strings these together: it sets a GPS fix, registers a new Weibo account with
 * the share SDK, clicks login and follows through to the main screen. SentSms and Contacts answer
 * for the phone's SMS manager and contacts.
 */
package com.garrelin.xinhaodan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.SmsManager;

import com.garrelin.xinhaodan.database.DatabaseHelper;
import com.garrelin.xinhaodan.network.Settle;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import appserver.AppServer;

/**
 * Base of the tests: the server replacement on a free loopback port, a fresh app state for each
 * test, and the host's part done as a device would (position, sensor, sent texts).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTest.SentSms.class)
public abstract class AppTest {

	/**
	 * Port 0 lets the system pick a free port, and getUrl reports which one it picked.
	 */
	static AppServer server = AppServer.start(0);
	static {
		System.setProperty("xinhaodan.server", server.getUrl());
	}
	/**
	 * Account counter; loginToMain increments it before use, so the first login uses 1001 and each
	 * later login a new id. Tests read it afterwards to get the current account.
	 */
	static int accounts = 1000;

	/** A phone's SmsManager: keeps every text the app hands it, as "number:text". */
	@Implements(SmsManager.class)
	public static class SentSms extends ShadowSmsManager {
		/**
		 * Static, so the list outlives each shadow instance; freshApp clears it before every test.
		 */
		static final List<String> sent = new ArrayList<String>();

		@Implementation
		protected void sendTextMessage(String to, String sc, String text, PendingIntent s, PendingIntent d) {
			// Stored as "number:text", so each sent text is one string to compare, for example
			// "13800000000:救命".
			sent.add(to + ":" + text);
		}

		@Implementation
		protected int getSubscriptionId() {
			return 1;
		}
	}

	/** The phone's contacts: one contact, id 5, with the number 13700000000. */
	public static class Contacts extends ContentProvider {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// A URI whose path starts with /data/phones gets the phone-number column data1; any
			// other URI gets the contact row with its id and display name.
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { "data1" });
				phones.addRow(new Object[] { "13700000000" });
				return phones;
			}
			MatrixCursor contact = new MatrixCursor(new String[] { "_id", "display_name" });
			contact.addRow(new Object[] { "5", "王五" });
			return contact;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Answers the contact pick the screen asked for with the one contact. */
	void pickContact(Activity activity) {
		// The provider is registered under the contacts authority before the result arrives, so
		// the screen's queries on the returned URI reach it. Then the pick request the activity
		// started is answered with RESULT_OK and the URI of contact 5.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "5")));
	}

	Context context;

	@Before
	public void freshApp() {
		context = RuntimeEnvironment.getApplication();
		// DatabaseHelper keeps its instance in a static field; clearing it makes the next
		// getInstance build a new helper instead of reusing one from an earlier test.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		AppGlobals.mainActivity = null;
		AppGlobals.userId = 0;
		AppGlobals.token = null;
		AppGlobals.mapManager = null;
		AppGlobals.locationService = null;
		AppGlobals.profileUpdated = false;
		// These flags drive the double back press; resetting them means a test never inherits a
		// first press from an earlier test.
		MainActivity.backPressed = false;
		MainActivity.backPressTimerDisabled = false;
		UMSocialService.reset();
		SentSms.sent.clear();
	}

	static void settle() {
		// Called after each action that starts background work, so the asserts that follow see its
		// result.
		Settle.settle();
	}

	<T extends Activity> T start(Class<T> type, Intent intent) {
		// setup drives the activity through create, start and resume; settle then lets its startup
		// requests finish.
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	/** Starts the screen that from asked for, checking that it is of the given type. */
	<T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The type is checked before the screen is built, so a wrong navigation fails here with
		// both class names shown.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return start(type, intent);
	}

	void setPosition(double lat, double lng, float accuracy) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		location.setAccuracy(accuracy);
		// The altitude is fixed at 43.5, which the main screen shows as 海拔:43.5米.
		location.setAltitude(43.5);
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	Sensor addCompass() {
		// Sensor has no public constructor, so it is created through Shadow, given
		// TYPE_ORIENTATION by reflection, and added so the sensor manager lists it. It must be
		// added before the main screen starts for that screen to find it.
		Sensor sensor = Shadow.newInstanceOf(Sensor.class);
		ReflectionHelpers.callInstanceMethod(sensor, "setType",
				ReflectionHelpers.ClassParameter.from(int.class, Sensor.TYPE_ORIENTATION));
		ShadowSensorManager sensors = shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(sensor);
		return sensor;
	}

	/** Logs a new Weibo account in through LoginActivity, at a position, and opens the main screen. */
	MainActivity loginToMain() {
		// Later asserts expect this fix in the texts: 北纬:39.915, 东经:116.404, 误差:12.5米.
		setPosition(39.915, 116.404, 12.5f);
		String uid = "" + (++accounts);
		UMSocialService.setAccount(SHARE_MEDIA.SINA, uid, "小明" + uid, "/photos/avatar.png");
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.weibo_button).performClick();
		settle();
		return next(login, MainActivity.class);
	}
}
