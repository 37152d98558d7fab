/*
 * Drives the start screens under Robolectric with helpers inherited from AppTest (start, next,
 * settle, loginToMain) and checks what each path leaves behind in the "xinhaodan" shared
 * preferences, the user and phone tables and AppGlobals. A run moves from the loading screen to
 * the guide, login or main screen depending on the guideOpen flag and the stored uid. Tests that
 * need to skip the guide first set guideOpen to false. The guide test shows that, once the guide
 * has been passed, the flag stays stored for later starts.
 */
package com.garrelin.xinhaodan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.garrelin.xinhaodan.database.PhoneDao;
import com.garrelin.xinhaodan.database.UserDao;
import com.garrelin.xinhaodan.model.UserInfo;
import com.garrelin.xinhaodan.util.AppGlobals;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/**
 * The start: first run, daily config check and update offer, saved user, login.
 */
public class StartTest extends AppTest {

	SharedPreferences prefs() {
		return context.getSharedPreferences("xinhaodan", 0);
	}

	/**
	 * Returns the index of the one dot in R.id.viewGroup whose background was made from
	 * page_indicator_focused, or -1 if none is. It fails the test if two dots are focused at once.
	 */
	int focusedDot(GuideActivity guide) {
		ViewGroup dots = (ViewGroup) guide.findViewById(R.id.viewGroup);
		int focused = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.page_indicator_focused) {
				assertEquals(-1, focused);
				focused = i;
			}
		}
		return focused;
	}

	@Test
	public void firstRunShowsGuideOnceThenLogin() {
		LoadingActivity loading = start(LoadingActivity.class, null);
		GuideActivity guide = next(loading, GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pages);
		assertEquals(4, pages.getAdapter().getCount());
		assertEquals(0, focusedDot(guide));
		// Page 3 is the last of the four pages, so the focus has to move to dot 3.
		pages.setCurrentItem(3);
		assertEquals(3, focusedDot(guide));

		guide.findViewById(R.id.enter_button).performClick();
		assertEquals(LoginActivity.class.getName(),
				shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertTrue(guide.isFinishing());

		// guideOpen is not set here, so going straight to login proves that the first run saved
		// the flag.
		LoadingActivity again = start(LoadingActivity.class, null);
		assertEquals(LoginActivity.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void dailyConfigOffersUpdateThatOpensItsUrl() {
		prefs().edit().putBoolean("guideOpen", false).commit();
		LoadingActivity loading = start(LoadingActivity.class, null);
		// versionCode 2 and today's day of year in checkDay show that the daily config check ran
		// and saved its result.
		assertEquals(2, prefs().getInt("versionCode", 0));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), prefs().getInt("checkDay", 0));
		next(loading, LoginActivity.class);

		MainActivity main = loginToMain();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本", shadowOf(dialog).getTitle().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The click's work runs through the task queue, so the intent can only be read once settle
		// has drained it.
		settle();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://127.0.0.1/download/xinhaodan.apk", open.getDataString());
	}

	@Test
	public void savedUserIsLoggedInAgain() {
		loginToMain();
		int uid = AppGlobals.userId;
		AppGlobals.token = null;
		prefs().edit().putBoolean("guideOpen", false).commit();

		LoadingActivity loading = start(LoadingActivity.class, null);
		MainActivity main = next(loading, MainActivity.class);
		assertTrue(loading.isFinishing());
		assertEquals(uid, AppGlobals.userId);
		assertEquals(prefs().getString("token", null), AppGlobals.token);
		assertEquals("小明" + accounts, ((android.widget.TextView) main.findViewById(R.id.nickname_text)).getText());
	}

	@Test
	public void noOrRefusedSavedUserOpensLogin() {
		prefs().edit().putBoolean("guideOpen", false).commit();
		next(start(LoadingActivity.class, null), LoginActivity.class);

		// A stored user whose login the server refuses (it has no username).
		UserInfo user = new UserInfo();
		user.uid = 77;
		user.username = "";
		user.photo = "/photos/avatar.png";
		UserDao dao = new UserDao(context);
		android.database.sqlite.SQLiteDatabase db = dao.openTransaction();
		dao.saveUser(db, user);
		db.setTransactionSuccessful();
		db.endTransaction();
		// The stored uid 77 points the loading screen at the user saved above.
		prefs().edit().putInt("uid", 77).commit();
		LoadingActivity loading = start(LoadingActivity.class, null);
		next(loading, LoginActivity.class);
		assertFalse(loading.isFinishing());
	}

	@Test
	public void weiboLoginStoresUserAndOpensMain() {
		MainActivity main = loginToMain();
		// The user is found through the uid that the login saved in the preferences.
		UserInfo user = new UserDao(context).getUserById(prefs().getInt("uid", 0));
		assertEquals("" + accounts, user.username);
		assertEquals("sina", user.platform);
		assertEquals("我遇到危险了，请救我！", user.messageTemplate);
		assertEquals(user.token, prefs().getString("token", null));
		assertEquals("120", new PhoneDao(context).getPhone().number);
		assertTrue(main != null);
	}

	@Test
	public void loginRefusalsAreShown() {
		LoginActivity login = start(LoginActivity.class, null);
		login.findViewById(R.id.weibo_button).performClick();
		settle();
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());

		login.findViewById(R.id.qq_button).performClick();
		assertEquals("QQ密钥正在审核中...", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}
}
