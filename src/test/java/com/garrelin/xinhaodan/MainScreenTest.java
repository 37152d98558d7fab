/*
 * Each test logs in a new account with loginToMain, clicks the main screen's buttons, and checks
 * the result in views, toasts, started intents, the database or SentSms. The route test also
 * builds LocationService itself from the start intent the screen fired, then fires the service's
 * alarm after moving the position. It then checks both the stored point and the updated latitude
 * text on the main screen.
 */
package com.garrelin.xinhaodan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.TextView;

import com.garrelin.xinhaodan.database.PointDao;
import com.garrelin.xinhaodan.model.TrackPoint;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.view.CircularImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The main screen: its views, recording a route, the SOS message, one-key SOS, the call and the
 * double back press.
 */
public class MainScreenTest extends AppTest {

	String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void mainScreenShowsUserFixAvatarAndCompass() {
		// Added before login so the main screen finds the orientation sensor when it registers for
		// it.
		Sensor compass = addCompass();
		MainActivity main = loginToMain();
		assertEquals("小明" + accounts, text(main, R.id.nickname_text));
		assertEquals("北纬:39.915", text(main, R.id.lat_text));
		assertEquals("东经:116.404", text(main, R.id.lng_text));
		assertEquals("海拔:43.5米", text(main, R.id.alt_text));
		// The avatar was downloaded, cached, and set from the cache.
		CircularImage avatar = (CircularImage) main.findViewById(R.id.head_image);
		assertNotNull(shadowOf(avatar.getDrawable()));
		// Besides the view, the user row read back from UserDao carries the avatar bitmap, which
		// shows the picture was cached.
		assertNotNull(new com.garrelin.xinhaodan.database.UserDao(context).getUserById(AppGlobals.userId).avatar);

		// The int argument is the size of the values array; only values[0], the bearing, is set.
		SensorEvent event = ReflectionHelpers.callConstructor(SensorEvent.class,
				ReflectionHelpers.ClassParameter.from(int.class, 3));
		event.sensor = compass;
		event.values[0] = 90f;
		shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(event);
		assertTrue(main.findViewById(R.id.compass_image).getAnimation() instanceof RotateAnimation);
		// A bearing of 90 gives a heading of -90, so the compass image is turned back by the
		// bearing.
		assertEquals(-90f, main.heading, 0f);
	}

	@Test
	public void recordRouteUploadsEachFixUntilStopped() throws Exception {
		MainActivity main = loginToMain();
		// The first click only opens the name popup; confirming a name asks the server for a
		// route, and only then is the service started with the new lid.
		main.findViewById(R.id.doline_button).performClick();
		assertTrue(main.inputPopup.isShowing());
		((EditText) main.inputView.findViewById(R.id.input_edit)).setText("上学路");
		main.inputView.findViewById(R.id.confirm_button).performClick();
		settle();
		Intent start = shadowOf(main).getNextStartedService();
		assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
		assertTrue(main.routeRunning);
		int lid = start.getIntExtra("lid", 0);
		assertTrue(lid > 0);

		// startCommand(0, 1) passes no flags and start id 1, as the system would for a first
		// start.
		ServiceController<LocationService> service = Robolectric.buildService(LocationService.class, start).create()
				.startCommand(0, 1);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
				.getNextScheduledAlarm();
		// 5 * 60 * 1000 = 300000 ms, the repeat interval that the service sets for its alarm.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());

		setPosition(39.92, 116.41, 8f);
		// Sending the alarm's PendingIntent does what the system would do when the alarm fires:
		// the new fix 39.92 becomes the route's one stored point.
		alarm.operation.send();
		settle();
		List<TrackPoint> points = new PointDao(context).listPoints(lid);
		assertEquals(1, points.size());
		assertEquals(39.92, points.get(0).lat, 1e-9);
		assertEquals("北纬:39.92", text(main, R.id.lat_text));

		// A second click while routeRunning is set ends the route and makes the service stop
		// itself.
		main.findViewById(R.id.doline_button).performClick();
		settle();
		assertFalse(main.routeRunning);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	@Test
	public void sosMessageOpensMessageScreenAndTextsEveryNumber() {
		MainActivity main = loginToMain();
		main.findViewById(R.id.message_button).performClick();
		settle();
		MessageActivity message = next(main, MessageActivity.class);
		String sms = message.messageEdit.getText().toString();
		// Only the prefix is checked: template, a space, the fix, then the server URL with /sos/;
		// what follows the URL is not fixed.
		assertTrue(sms, sms.startsWith("我遇到危险了，请救我！ 北纬:39.915,东经:116.404,误差:12.5米" + server.getUrl() + "/sos/"));

		// An empty number field gives a toast and sends nothing.
		message.phoneEdit.setText("");
		message.findViewById(R.id.right_button).performClick();
		assertEquals("请输入紧急联系人电话", ShadowToast.getTextOfLatestToast());

		// Numbers are split on ";" and each gets the same text, in the order given.
		message.phoneEdit.setText("13800000000;13900000000");
		message.findViewById(R.id.right_button).performClick();
		assertEquals(2, SentSms.sent.size());
		assertEquals("13800000000:" + sms, SentSms.sent.get(0));
		assertEquals("13900000000:" + sms, SentSms.sent.get(1));
		assertTrue(message.isFinishing());
	}

	@Test
	public void oneKeySosTextsTheSosPhonesAndCallsRescue() {
		MainActivity main = loginToMain();
		// "x" is not a phone number and is skipped, so exactly one text goes out.
		ReflectionHelpers.<com.garrelin.xinhaodan.model.UserInfo>getField(main, "userInfo").dearPhone = "x;13800000000";
		main.findViewById(R.id.onekey_button).performClick();
		// The call to 120 starts before settle, so it does not wait for the server; the text is
		// only sent after settling.
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getDataString());
		settle();
		assertEquals(1, SentSms.sent.size());
		assertTrue(SentSms.sent.get(0), SentSms.sent.get(0).startsWith("13800000000:我遇到危险了，请救我！ 北纬:39.915,东经:116.404"));
		assertEquals("一键求救成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void phoneButtonCallsRescueNumber() {
		MainActivity main = loginToMain();
		main.findViewById(R.id.phone_button).performClick();
		Intent call = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:120", call.getDataString());
	}

	@Test
	public void secondBackPressClosesMain() {
		MainActivity main = loginToMain();
		// onKeyDown is called directly; the first press only shows the toast, and the second, with
		// the timer not yet run, finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出平安灯", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}
}
