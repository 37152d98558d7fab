/*
 * These tests set up server state the way another phone of the same user would, through call and
 * addRoute, which post straight to the server with the logged-in uid and token. They then open
 * screens from the main one and check what the screens show and what they hand to the share SDK,
 * whose posts are read back per platform. Routes added on the server reach the list screen only
 * when it fetches them, by opening, pulling or loading more. pull and the footer click drive
 * XListView as a finger would, and the map checks read overlays and popups from the MapView.
 */
package com.garrelin.xinhaodan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayItem;
import com.garrelin.xinhaodan.adapter.LocusAdapter;
import com.garrelin.xinhaodan.database.LocusDao;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.LocusRecord;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.garrelin.xinhaodan.view.XListView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import kankan.wheel.widget.WheelView;

/**
 * The screens the main one opens: sharing a location, the track list, a track, sharing a track,
 * the settings and logout.
 */
public class ScreensTest extends AppTest {

	/** Calls the server as the logged-in user, as another phone of theirs would. */
	JSONObject call(String path, String form) throws Exception {
		// setDoOutput makes this a POST to /App/<path>; the body always starts with the current
		// uid and token, followed by the given form.
		HttpURLConnection http = (HttpURLConnection) new URL(server.getUrl() + "/App/" + path).openConnection();
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(("uid=" + AppGlobals.userId + "&token=" + AppGlobals.token + "&" + form).getBytes("UTF-8"));
		}
		try (Scanner in = new Scanner(http.getInputStream(), "UTF-8")) {
			// With "\\A" as the delimiter, next returns the whole reply at once, which is then
			// parsed as JSON.
			return new JSONObject(in.useDelimiter("\\A").next());
		}
	}

	/**
	 * Each route gets two notes, at 39.9,116.3 and 39.91,116.31; an ended one also gets an end
	 * point at 39.92,116.32.
	 */
	int addRoute(String title, boolean ended) throws Exception {
		int lid = call("addLocus", "title=" + title).getJSONObject("data").getInt("lid");
		call("saveLocusNotes", "lid=" + lid + "&lat=39.9&lng=116.3");
		call("saveLocusNotes", "lid=" + lid + "&lat=39.91&lng=116.31");
		if (ended) {
			call("endLocus", "lid=" + lid + "&lat=39.92&lng=116.32");
		}
		return lid;
	}

	@Test
	public void shareLocationPostsToSelectedPlatformsAndCloses() {
		MainActivity main = loginToMain();
		main.findViewById(R.id.web_button).performClick();
		settle();
		ShareActivity share = next(main, ShareActivity.class);
		String text = share.contentEdit.getText().toString();
		assertTrue(text, text.startsWith("我在这里： 北纬:39.915,东经:116.404,误差:12.5米" + server.getUrl() + "/sos/"));

		MapView map = (MapView) share.findViewById(R.id.bmapView);
		// The map centre is in E6 integers: 39.915 × 1,000,000 = 39915000.
		assertEquals(39915000, map.getMapCenter().getLatitudeE6());
		ItemizedOverlay marker = (ItemizedOverlay) map.getOverlays().get(0);
		assertEquals(1, marker.getAllItem().size());
		// Tapping the only marker is what opens the popup.
		marker.onTap(0);
		assertNotNull(map.getShownPopup());

		// Logged in with Weibo, so Sina starts selected; QQ authorises when first chosen.
		assertTrue(share.sinaButton.isSelected());
		assertFalse(share.qqButton.isSelected());
		// The QZONE account is set before the click, so the authorisation done on first choice
		// succeeds and the toggle turns on.
		UMSocialService.setAccount(SHARE_MEDIA.QZONE, "q1", "小明", "");
		share.qqButton.performClick();
		assertTrue(share.qqButton.isSelected());

		// The Weixin button does not post; it fills the Weixin handler with the share URL and the
		// text as its title.
		share.findViewById(R.id.share_weixin_id).performClick();
		UMWXHandler weixin = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL).getConfig()
				.getWXHandler();
		assertEquals(share.url, weixin.getUrl());
		assertEquals(text, weixin.getTitle());

		// The right button posts the text to each selected platform, here Sina and QQ zone, then
		// finishes.
		share.findViewById(R.id.right_button).performClick();
		assertEquals(text, UMSocialService.getPosts(SHARE_MEDIA.QZONE).get(0));
		assertEquals(text, UMSocialService.getPosts(SHARE_MEDIA.SINA).get(0));
		assertTrue(share.isFinishing());
	}

	LocusAdapter adapter(XListView listView) {
		// Unwrapped because the list's header and footer rows make ListView wrap the adapter.
		return (LocusAdapter) ((HeaderViewListAdapter) listView.getAdapter()).getWrappedAdapter();
	}

	String rowText(XListView listView, int position, int id) {
		View row = adapter(listView).getView(position, null, listView);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Down, move and up at x 50; from 10 to 300 is a 290-pixel pull, more than XListView's 100, so
	 * it starts a refresh.
	 */
	void pull(XListView listView, float from, float to) {
		long now = SystemClock.uptimeMillis();
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, from, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 50, to, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 50, to, 0));
	}

	@Test
	public void trackListRefreshesPullsAndLoadsMore() throws Exception {
		MainActivity main = loginToMain();
		// One unfinished route and then ten finished ones; the first page holds ten rows, newest
		// first, so row 0 is 路9, and 早 only shows up after loading more.
		addRoute("早", false);
		for (int i = 0; i < 10; i++) {
			addRoute("路" + i, true);
		}
		main.findViewById(R.id.line_text).performClick();
		LocusActivity list = next(main, LocusActivity.class);
		XListView listView = (XListView) list.findViewById(R.id.locus_list);
		assertEquals(10, adapter(listView).getCount());
		assertEquals("轨迹名称：路9", rowText(listView, 0, R.id.title_text));
		assertEquals("终点：39.92,116.32", rowText(listView, 0, R.id.end_text));

		// Opened again, it shows the stored routes before the server answers.
		LocusActivity again = Robolectric.buildActivity(LocusActivity.class).setup().get();
		assertEquals(10, adapter((XListView) again.findViewById(R.id.locus_list)).getCount());
		settle();

		addRoute("晚", true);
		// The refresh reloads the first page, which now starts with the newly added 晚.
		pull(listView, 10, 300);
		settle();
		assertEquals("轨迹名称：晚", rowText(listView, 0, R.id.title_text));

		HeaderViewListAdapter rows = (HeaderViewListAdapter) listView.getAdapter();
		// The footer is the last row of the wrapped adapter.
		TextView footer = (TextView) rows.getView(rows.getCount() - 1, null, listView);
		footer.performClick();
		settle();
		// The refreshed page holds 晚 and 路9 to 路1, which is 10 rows; loading more adds 路0 and 早,
		// making 12. Row 11 is 早, which was never ended, and since the page came back short the
		// footer now reads 没有更多了.
		assertEquals(12, adapter(listView).getCount());
		assertEquals("正在进行...", rowText(listView, 11, R.id.end_text));
		assertEquals("没有更多了", footer.getText().toString());
	}

	@Test
	public void trackViewDrawsStoredPointsAndOpensTrackShare() throws Exception {
		MainActivity main = loginToMain();
		int lid = addRoute("公园", true);
		main.findViewById(R.id.line_text).performClick();
		LocusActivity list = next(main, LocusActivity.class);
		XListView listView = (XListView) list.findViewById(R.id.locus_list);
		// A click on the first row opens LineActivity for that route.
		adapter(listView).getView(0, null, listView).performClick();
		LineActivity line = next(list, LineActivity.class);
		assertEquals(lid, line.locus.lid);
		assertEquals("公园", ((TextView) line.findViewById(R.id.title_text)).getText().toString());

		MapView map = (MapView) line.findViewById(R.id.bmapView);
		ItemizedOverlay route = null;
		// Keeps the last ItemizedOverlay found, which holds the route's markers.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedOverlay) {
				route = (ItemizedOverlay) overlay;
			}
		}
		assertEquals(3, route.getAllItem().size());
		// The markers are expected in order: the start icon, the middle icon, then the end icon.
		int[] markers = { R.drawable.location_icon_start, R.drawable.location_icon_mid, R.drawable.location_icon_end };
		for (int i = 0; i < 3; i++) {
			OverlayItem item = route.getAllItem().get(i);
			assertEquals(markers[i], shadowOf(item.getMarker()).getCreatedFromResId());
		}
		// Tapping the end marker shows its coordinates, 39.92,116.32, in the popup.
		route.onTap(2);
		View popup = map.getShownPopup().getView();
		assertEquals("39.92,116.32", ((TextView) popup.findViewById(R.id.point_address_text)).getText().toString());

		line.findViewById(R.id.right_button).performClick();
		Intent share = shadowOf(line).getNextStartedActivity();
		assertEquals(ShareLocusActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(lid, share.getIntExtra("lid", 0));
	}

	@Test
	public void shareTrackPostsTitleAndStartTime() throws Exception {
		MainActivity main = loginToMain();
		int lid = addRoute("公园", true);
		main.findViewById(R.id.line_text).performClick();
		// Opening the list stores the route locally, so getLocus can give its title, startTime and
		// url.
		next(main, LocusActivity.class);
		LocusRecord locus = new LocusDao(context).getLocus(lid);

		ShareLocusActivity share = start(ShareLocusActivity.class,
				new Intent(context, ShareLocusActivity.class).putExtra("lid", lid));
		String text = share.contentEdit.getText().toString();
		// The text is the title, then "：", then startTime.
		assertEquals("公园：" + locus.startTime, text);
		share.findViewById(R.id.share_wxcircle_id).performClick();
		UMWXHandler circle = UMServiceFactory.getUMSocialService("com.umeng.login", RequestType.SOCIAL).getConfig()
				.getWXCircleHandler();
		assertEquals(locus.url, circle.getUrl());
		assertEquals(text, circle.getTitle());

		share.findViewById(R.id.right_button).performClick();
		assertEquals(text, UMSocialService.getPosts(SHARE_MEDIA.SINA).get(0));
		assertTrue(share.isFinishing());
	}

	@Test
	public void settingsAreSavedAndReloadedByMain() {
		addCompass();
		MainActivity main = loginToMain();
		main.findViewById(R.id.head_image).performClick();
		UserInfoActivity settings = next(main, UserInfoActivity.class);
		// A new account starts with the default template and an interval of 5.
		assertEquals("我遇到危险了，请救我！", settings.messageTemplateEdit.getText().toString());
		assertEquals("5", settings.delayTimeText.getText().toString());

		settings.messageTemplateEdit.setText("救命");
		settings.findViewById(R.id.contact_button).performClick();
		pickContact(settings);
		assertEquals("13700000000", settings.dearPhoneEdit.getText().toString());
		WheelView wheel = (WheelView) settings.delayPopup.getContentView().findViewById(R.id.time_wheel);
		// Wheel item 9 shows 10, because the items start at 1.
		wheel.setCurrentItem(9);
		assertEquals("10", settings.delayTimeText.getText().toString());

		settings.findViewById(R.id.right_button).performClick();
		settle();
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertTrue(settings.isFinishing());
		UserInfo saved = new UserDao(context).getUserById(AppGlobals.userId);
		assertEquals("救命", saved.messageTemplate);
		assertEquals("13700000000", saved.dearPhone);
		assertEquals(10, saved.delayTime);

		// onResume is called through reflection so the main screen rereads the user; the template
		// it shows is the saved one.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(main, "onResume");
		UserInfo shown = org.robolectric.util.ReflectionHelpers.getField(main, "userInfo");
		assertEquals("救命", shown.messageTemplate);
	}

	@Test
	public void logoutClearsUserAndOpensLogin() {
		MainActivity main = loginToMain();
		int uid = AppGlobals.userId;
		main.findViewById(R.id.head_image).performClick();
		UserInfoActivity settings = next(main, UserInfoActivity.class);
		settings.findViewById(R.id.logout_button).performClick();
		// Logging out clears the stored uid and deletes the user row, then finishes the main
		// screen and opens login.
		assertEquals(0, context.getSharedPreferences("xinhaodan", 0).getInt("uid", 0));
		assertEquals(null, new UserDao(context).getUserById(uid));
		assertTrue(main.isFinishing());
		next(settings, LoginActivity.class);
	}
}
